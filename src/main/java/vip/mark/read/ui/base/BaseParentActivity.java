/*
 * Base activity that reacts to two EventBus messages delivered on the main thread. An auth-refresh
 * event logs the account out and offers a login dialog. An update event shows an app-update dialog
 * whose button asks for storage permission before starting an APK download. Both handlers act only
 * while the activity is resumed and the matching dialog flag is clear. Lifecycle overrides report
 * pages to MobclickAgent, forward results to UMShareAPI and clear RxJava subscribers in onDestroy,
 * while back presses go to bottom sheets, a MainActivity parent or the fragment back stack, in
 * that order.
 */
package vip.mark.read.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

import vip.mark.aop.permission.CheckPermission;
import vip.mark.aop.permission.PermissionItem;
import vip.mark.aop.permission.PermissionListener;
import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.event.UpdateEvent;
import vip.mark.read.json.cfg.VersionJson;
import vip.mark.read.network.AuthRefreshEvent;
import vip.mark.read.network.filedownload.FileDownloadManager;
import vip.mark.read.resource.AppBaseActivity;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.MainActivity;
import vip.mark.read.ui.auth.LoginActivity;
import vip.mark.read.ui.my.event.LogoutEvent;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.widget.BHAlertDialog;
import vip.mark.read.widget.BHUpdateDialog;
import vip.mark.read.widget.BaseBottomSheet;

public abstract class BaseParentActivity extends AppBaseActivity {

    /**
     * Holds subscribers passed to addSubscriber so onDestroy can unsubscribe them all at once;
     * removeSubscriber takes one out earlier.
     */
    private CompositeSubscription compositeDisposable = new CompositeSubscription();

    public String label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored once so onResume tags analytics with the concrete subclass name, for example
        // "LoginActivity" rather than this base class.
        label = getClass().getSimpleName();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void authRefreshEvent(AuthRefreshEvent authRefreshEvent) {
        // isResume and isToastShow are inherited state; a paused activity ignores the event, so
        // only the one in the foreground reacts.
        if (authRefreshEvent == null || !isResume || isToastShow) {
            return;
        }
        // Logout and LogoutEvent happen before the dialog check, so a repeated event while the
        // dialog is open logs out again but opens no second dialog.
        AccountManager.getInstance().logout();
        EventBus.getDefault().post(new LogoutEvent());
        // The builder is kept in the field so this isShowing check stops dialogs from stacking;
        // cancel only closes it, confirm opens the login screen.
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = new BHAlertDialog.Builder(this)
                    .setMessage(R.string.please_login_again)
                    .setCancel(R.string.cancel, null)
                    .setConfirm(R.string.determine, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginActivity.open(BaseParentActivity.this);
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * 接受版本更新的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateApp(UpdateEvent updateEvent) {
        // isDialogShow stays true until the dialog is dismissed, so repeated update events do not
        // stack update dialogs.
        if (updateEvent.updateJson == null || !isResume || isDialogShow) {
            return;
        }
        update(updateEvent.updateJson);
    }

    BHAlertDialog.Builder alertDialog;
    private boolean isDialogShow;

    public void update(VersionJson update) {
        if (update == null) {
            return;
        }
        showUpdateDialog(update);

    }

    private void showUpdateDialog(VersionJson update) {
        // Saves the time the dialog was shown, in epoch milliseconds, under a shared preference
        // key.
        AppInstances.getCommonPreference().edit().putLong("update_version_dialog_time", System.currentTimeMillis()).apply();
        BHUpdateDialog updateDialog = new BHUpdateDialog(this);
        // Only update_flag 1 lets the user back out of the dialog; any other value, such as 0,
        // makes it non-cancelable.
        updateDialog.setCancelable(update.update_flag == 1);
        updateDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPermission(update);
            }
        });
        updateDialog.showDialog(update.text, update.new_version);
        // Set after showing and cleared only by the dismiss listener registered next.
        isDialogShow = true;
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isDialogShow = false;
            }
        });
    }

    private void openPermission(final VersionJson update) {
        // Write access to external storage is needed for the APK download; on denial the user is
        // sent to the settings screen.
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .deniedMessage(getString(R.string.turn_on_the_following_permissions))
                .needGotoSetting(true)
                .rationalButton(getString(R.string.determine))
                .rationalMessage(getString(R.string.version_upgrade_read_and_write_permissions))
                .runIgnorePermission(true)
                .settingText(getString(R.string.go_to));
        // On grant a short toast appears and update.url is downloaded; on denial only a toast
        // explains why the permission is needed.
        CheckPermission.instance(this).check(permissionItem, new PermissionListener() {
            @Override
            public void permissionGranted() {
                ToastUtil.showLENGTH_SHORT(R.string.start_download, 1);
                FileDownloadManager.startAPKDownload(update.url);
            }

            @Override
            public void permissionDenied() {
                ToastUtil.showLENGTH_SHORT(R.string.version_upgrade_read_and_write_permissions);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page start uses the label from onCreate; onPause ends the page with the same simple
        // class name, so start and end stay paired.
        MobclickAgent.onPageStart(label);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);

    }

    /**
     * 尝试处理dialog可见情况
     *
     * @return 是否用于拦截事件
     */
    protected boolean dismissDialogIfNeeded() {
        Activity activity = getParent();
        // Inside a MainActivity parent, bottom sheets are checked on that parent, otherwise on
        // this activity; true means a sheet took the back press.
        Activity parent = activity instanceof MainActivity ? activity : this;
        //处理dialog
        if (BaseBottomSheet.onBackPressed(parent)) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // An open bottom sheet consumes the press, so nothing below runs.
        if (dismissDialogIfNeeded()) {
            return;
        }
        // A child activity passes the press to its MainActivity parent instead of handling it.
        Activity activity = getParent();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.onBackPressed();
            return;
        }
        // With exactly one back-stack entry the activity finishes instead of popping to an empty
        // container; with zero entries the default handling below runs.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            this.finish();
        } else {
            // With two or more entries the top fragment is popped; if popping throws, the default
            // back handling runs instead.
            if (!isFinishing() && getSupportFragmentManager().getBackStackEntryCount() > 1) {
                try {
                    getSupportFragmentManager().popBackStack();
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Exceptions from the default back handling are dropped so a back press cannot crash
            // the activity.
            try {
                super.onBackPressed();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes on to the share SDK so share or login flows started here get their
        // callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void addSubscriber(Subscriber subscriber) {
        compositeDisposable.add(subscriber);
    }

    @Override
    public void removeSubscriber(Subscriber subscriber) {
        compositeDisposable.remove(subscriber);
    }

    @Override
    protected void onDestroy() {
        // Clearing before super.onDestroy unsubscribes every registered subscriber, so none keeps
        // delivering to a destroyed activity.
        compositeDisposable.clear();
        super.onDestroy();
    }
}
