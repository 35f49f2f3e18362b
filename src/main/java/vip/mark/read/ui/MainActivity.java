/*
 * Hosts the main screen: two bottom-tab fragments, home and me, plus a publish tab that opens a
 * dialog instead of switching tabs. Both fragments are added once under fixed tags and are then
 * only shown or hidden. The chosen index is saved across recreation, and after recreation the
 * fragments are found by tag. Push payloads, shared links and app links in the intent are handled
 * on first creation and in onNewIntent. While the screen is resumed and the user is logged in, the
 * unread count is fetched and posted as an UpdateMsgEvent every 30 seconds; updateMsg turns such
 * events into the tab badge.
 */
package vip.mark.read.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.msg.MsgApi;
import vip.mark.read.event.UpdateMsgEvent;
import vip.mark.read.json.msg.CntJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.auth.LoginActivity;
import vip.mark.read.ui.auth.LoginSuccessCallback;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.create.FragmentPublishDialog;
import vip.mark.read.ui.create.PostCreateLinkActivity;
import vip.mark.read.ui.create.PostSuccessCallback;
import vip.mark.read.ui.home.HomeFragment;
import vip.mark.read.ui.my.MeFragment;
import vip.mark.read.ui.my.event.LoginEvent;
import vip.mark.read.ui.my.event.LogoutEvent;
import vip.mark.read.ui.post.event.UpdateHomeIconEvent;
import vip.mark.read.utils.OpenActivityUtils;

/**
 * 主页面：底部 首页 / 发布 / 我的
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys; handleIntent checks INTENT_NOTIFY first and ignores the url when it is
     * present.
     */
    public static final String INTENT_URL = "url";
    public static final String INTENT_IS_SHARE = "isShare";
    public static final String INTENT_NOTIFY = "notify";

    private static final String KEY_CURRENT_INDEX = "current_index";
    /**
     * The position in this array is the tab index (0 home, 1 me), and the tags let restored
     * fragments be found again.
     */
    private static final String[] FRAGMENT_TAGS = {"main_home", "main_me"};
    /**
     * 消息数轮询间隔
     */
    private static final long MSG_POLLING_INTERVAL = 30 * 1000;

    private View ll_tab_home;
    private ImageView iv_tab_home;
    private ImageView iv_tab_create;
    private View fl_tab_me;
    private TextView tv_msg_count;
    private View view_msg_dot;

    private HomeFragment homeFragment;
    private MeFragment meFragment;
    private FragmentPublishDialog publishDialog;

    /**
     * -1 until the first switchFragment; then 0 or 1, and saved in onSaveInstanceState.
     */
    private int currentIndex = -1;
    /**
     * 首页图标当前是否是“刷新”状态
     */
    private boolean isHomeRefresh;
    /**
     * Kept only from initData until the end of initViews, which takes no bundle and clears it.
     */
    private Bundle savedInstanceState;

    private MsgApi msgApi = new MsgApi();

    public static void open(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * @param url     分享进来的链接（isShare=true），或 youdian:// 链接（isShare=false）
     * @param isShare 是否是别的应用分享过来的链接
     */
    public static void open(Context context, String url, boolean isShare) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(INTENT_URL, url);
        intent.putExtra(INTENT_IS_SHARE, isShare);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        return true;
    }

    @Override
    protected void initViews() {
        ll_tab_home = findViewById(R.id.ll_tab_home);
        iv_tab_home = (ImageView) findViewById(R.id.iv_tab_home);
        iv_tab_create = (ImageView) findViewById(R.id.iv_tab_create);
        fl_tab_me = findViewById(R.id.fl_tab_me);
        tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);
        view_msg_dot = findViewById(R.id.view_msg_dot);

        ll_tab_home.setOnClickListener(this);
        findViewById(R.id.fl_tab_create).setOnClickListener(this);
        fl_tab_me.setOnClickListener(this);

        int index = 0;
        if (savedInstanceState != null) {
            // Restores the tab that was shown before recreation; it defaults to home.
            index = savedInstanceState.getInt(KEY_CURRENT_INDEX, 0);
        }
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragments itself; looking them up by
        // tag avoids adding duplicates.
        homeFragment = (HomeFragment) fm.findFragmentByTag(FRAGMENT_TAGS[0]);
        meFragment = (MeFragment) fm.findFragmentByTag(FRAGMENT_TAGS[1]);
        FragmentTransaction transaction = fm.beginTransaction();
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
            transaction.add(R.id.fl_main_container, homeFragment, FRAGMENT_TAGS[0]);
        }
        if (meFragment == null) {
            meFragment = MeFragment.newInstance();
            transaction.add(R.id.fl_main_container, meFragment, FRAGMENT_TAGS[1]);
        }
        // Adding and hiding or showing go into the same transaction and are committed together.
        switchFragment(transaction, index);

        // On recreation the intent was already handled, so it is skipped to avoid opening the same
        // link again.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
        savedInstanceState = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * 处理外部带进来的跳转：推送、分享的链接、youdian:// 链接
     */
    private void handleIntent(Intent intent) {
        String notify = intent.getStringExtra(INTENT_NOTIFY);
        // A push payload wins; a url in the same intent is not looked at.
        if (!TextUtils.isEmpty(notify)) {
            OpenActivityUtils.processCustomMessage(this, notify);
            return;
        }
        String url = intent.getStringExtra(INTENT_URL);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (intent.getBooleanExtra(INTENT_IS_SHARE, false)) {
            // A link shared from another app switches to home, then starts creating a post with
            // that link.
            showFragment(0);
            createPost(url);
        } else {
            OpenActivityUtils.handleUri(this, url);
        }
    }

    /**
     * @param index 0 首页，1 我的
     */
    public void showFragment(int index) {
        switchFragment(getSupportFragmentManager().beginTransaction(), index);
    }

    /**
     * Both fragments must already exist, which initViews ensures. commitAllowingStateLoss lets a
     * switch made after the state was saved go through without throwing.
     */
    private void switchFragment(FragmentTransaction transaction, int index) {
        if (index == 0) {
            transaction.hide(meFragment).show(homeFragment);
        } else {
            transaction.hide(homeFragment).show(meFragment);
        }
        transaction.commitAllowingStateLoss();
        currentIndex = index;
        // The selected state marks which tab is active; publish never becomes selected.
        ll_tab_home.setSelected(index == 0);
        fl_tab_me.setSelected(index == 1);
    }

    /**
     * 发布链接帖子（未登录先登录）
     */
    public void createPost() {
        createPost(null);
    }

    /**
     * When the user is not logged in, the same url is carried through the login callback, so
     * posting resumes after login.
     */
    private void createPost(final String url) {
        if (AccountManager.getInstance().isLogin()) {
            openPostCreate(url);
        } else {
            LoginActivity.open(this, LoginActivity.FROM_DETAIL, new LoginSuccessCallback() {
                @Override
                public void loginSuccess() {
                    openPostCreate(url);
                }
            });
        }
    }

    private void openPostCreate(String url) {
        PostSuccessCallback callback = new PostSuccessCallback() {
            @Override
            public void success() {
                // The success toast is posted through the tab view's handler and shown 50 ms later
                // on the main thread.
                iv_tab_create.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLENGTH_SHORT(R.string.post_success, 1);
                    }
                }, 50);
            }
        };
        if (TextUtils.isEmpty(url)) {
            PostCreateLinkActivity.open(this, callback);
        } else {
            PostCreateLinkActivity.open(this, url, callback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab_home:
                // Tapping home while it is already shown triggers a refresh only when the icon is
                // in refresh mode, and does nothing otherwise.
                if (currentIndex == 0) {
                    if (isHomeRefresh) {
                        homeFragment.onclick(homeFragment.iv_refresh);
                    }
                } else {
                    showFragment(0);
                }
                break;
            case R.id.fl_tab_create:
                // The dialog is created once and reused, and isAdded stops a second tap from
                // showing it twice.
                if (publishDialog == null) {
                    publishDialog = new FragmentPublishDialog();
                    publishDialog.bindTabIcon(iv_tab_create);
                }
                if (!publishDialog.isAdded()) {
                    publishDialog.show(getSupportFragmentManager(), "publish");
                }
                break;
            case R.id.fl_tab_me:
                showFragment(1);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initViews reads this index back when the activity is recreated.
        outState.putInt(KEY_CURRENT_INDEX, currentIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume fetches at once, which also restarts polling.
        msgCnt();
    }

    @Override
    protected void onPause() {
        // Polling stops while the screen is not in front.
        cancelPolling();
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateHomeIcon(UpdateHomeIconEvent event) {
        isHomeRefresh = event.isRefresh;
        iv_tab_home.setImageResource(event.tabsImg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMsg(UpdateMsgEvent event) {
        CntJson cntJson = event.cntJson;
        if (cntJson == null) {
            return;
        }
        // A count of 150 shows "99+"; with no unread messages the small dot is shown only when
        // is_msg_dot is set.
        if (cntJson.un_read > 0) {
            tv_msg_count.setText(cntJson.un_read > 99 ? "99+" : String.valueOf(cntJson.un_read));
            tv_msg_count.setVisibility(View.VISIBLE);
            view_msg_dot.setVisibility(View.GONE);
        } else {
            tv_msg_count.setVisibility(View.GONE);
            view_msg_dot.setVisibility(cntJson.is_msg_dot ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        // Fetched only while resumed; otherwise the next onResume fetches.
        if (isResume) {
            msgCnt();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutEvent(LogoutEvent event) {
        cancelPolling();
        // Posts a new, unfilled CntJson so the badge is drawn again from its default values.
        EventBus.getDefault().post(new UpdateMsgEvent(new CntJson()));
    }

    //--------------------------------------------------------消息数轮询-------------------------------------------------//

    private Runnable pollingTask = new Runnable() {
        @Override
        public void run() {
            msgCnt();
        }
    };

    private void cancelPolling() {
        // The view is null before initViews, and then there is nothing to remove.
        if (iv_tab_create != null) {
            iv_tab_create.removeCallbacks(pollingTask);
        }
    }

    private void msgCnt() {
        // Cancelling first keeps at most one poll queued.
        cancelPolling();
        // When logged out, no fetch runs and no poll is queued.
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        msgApi.msgCnt().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<CntJson>() {
                    @Override
                    public void onNext(CntJson cntJson) {
                        EventBus.getDefault().post(new UpdateMsgEvent(cntJson));
                        // The next poll is queued only while still resumed, so a response that
                        // arrives after onPause doesn't restart polling; a failed fetch queues
                        // nothing here.
                        if (isResume) {
                            iv_tab_create.postDelayed(pollingTask, MSG_POLLING_INTERVAL);
                        }
                    }
                });
    }
}
