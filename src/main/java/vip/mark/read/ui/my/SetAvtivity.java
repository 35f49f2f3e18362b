/*
 * Settings screen with two push switches, a cache size label with a clear action, an about link
 * and logout; the reply-switch row and logout are shown only when signed in. Toggling a switch
 * sends the new state to the server, writes it into the cached user info only on success, and
 * reverts the switch on error. The cache code builds a de-duplicated list of cache directories,
 * measures and clears them on a background executor, and posts results back to the UI thread.
 * isClearing keeps a second clear from starting while one is running.
 */
package vip.mark.read.ui.my;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.manager.PathManager;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.FileEx;
import vip.mark.read.widget.BHAlertDialog;
import vip.mark.read.widget.CommonTitleView;

/**
 * 设置：推送开关、清除缓存、关于、退出登录
 */
public class SetAvtivity extends BaseActivity implements View.OnClickListener {

    /**
     * /user/set_push_switch 的取值，0 表示不修改该项
     */
    private static final int PUSH_SWITCH_ON = 1;
    /**
     * Exactly one of the two setPushSwitch arguments carries ON or OFF; the other gets 0.
     */
    private static final int PUSH_SWITCH_OFF = 2;

    private SwitchCompat switch_push_all;
    private SwitchCompat switch_push_reply;
    private View ll_push_reply;
    private TextView tv_cache_size;
    private View tv_logout;

    private UserApi userApi = new UserApi();
    /**
     * Touched only on the UI thread: set in clearCache and reset in the completion it posts.
     */
    private boolean isClearing;

    public static void open(Context context) {
        context.startActivity(new Intent(context, SetAvtivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_set;
    }

    @Override
    protected void initViews() {
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.titleView);
        titleView.setTitleMsg(R.string.setting);
        switch_push_all = (SwitchCompat) findViewById(R.id.switch_push_all);
        switch_push_reply = (SwitchCompat) findViewById(R.id.switch_push_reply);
        ll_push_reply = findViewById(R.id.ll_push_reply);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        tv_logout = findViewById(R.id.tv_logout);

        switch_push_all.setOnClickListener(this);
        switch_push_reply.setOnClickListener(this);
        findViewById(R.id.ll_clear_cache).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        tv_logout.setOnClickListener(this);

        // Without cached user info, the switches keep the state set in the layout.
        MemberJson userInfo = AccountManager.getInstance().getAccount().getUserInfo();
        if (userInfo != null) {
            switch_push_all.setChecked(userInfo.is_push_all_on);
            switch_push_reply.setChecked(userInfo.is_push_reply_on);
        }
        boolean isLogin = AccountManager.getInstance().isLogin();
        ll_push_reply.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        tv_logout.setVisibility(isLogin ? View.VISIBLE : View.GONE);

        loadCacheSize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_push_all:
                // The switch has already toggled on click, so isChecked is the state being
                // requested.
                setPushSwitch(true, switch_push_all.isChecked());
                break;
            case R.id.switch_push_reply:
                setPushSwitch(false, switch_push_reply.isChecked());
                break;
            case R.id.ll_clear_cache:
                // Taps are ignored while a clear is running; the flag resets only when the
                // background job posts back.
                if (!isClearing) {
                    clearCache();
                }
                break;
            case R.id.tv_about:
                if (FastClickUtils.isFastClick()) {
                    AboutActivity.open(this);
                    overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                }
                break;
            case R.id.tv_logout:
                new BHAlertDialog.Builder(this)
                        .setMessage(R.string.determine_logout)
                        .setCancel(R.string.cancel, null)
                        .setConfirm(R.string.determine, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logout();
                            }
                        }).show();
                break;
        }
    }

    /**
     * @param isAll true 全部推送，false 评论回复推送
     * @param on    新的开关状态（SwitchCompat 点击后已切换）
     */
    private void setPushSwitch(final boolean isAll, final boolean on) {
        int value = on ? PUSH_SWITCH_ON : PUSH_SWITCH_OFF;
        // Example: turning the reply switch on sends (0, 1); turning all pushes off sends (2, 0).
        userApi.setPushSwitch(isAll ? value : 0, isAll ? 0 : value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(this, true, true) {
                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        // Written only after the server accepts the change. With no cached info, a
                        // fresh MemberJson holding just this flag is saved.
                        MemberJson userInfo = AccountManager.getInstance().getAccount().getUserInfo();
                        if (userInfo == null) {
                            userInfo = new MemberJson();
                        }
                        if (isAll) {
                            userInfo.is_push_all_on = on;
                        } else {
                            userInfo.is_push_reply_on = on;
                        }
                        AccountManager.getInstance().saveToPreference(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The click already flipped the switch, so a failed request sets it back
                        // to !on to match the server.
                        super.onError(e);
                        (isAll ? switch_push_all : switch_push_reply).setChecked(!on);
                    }
                });
    }

    private void logout() {
        AccountManager.getInstance().logout(this, new AccountManager.AccountCallback() {
            @Override
            public void onSuccess(String responseBody) {
                // The screen closes only on success; onError leaves it open.
                finish();
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    //--------------------------------------------------------缓存-------------------------------------------------//

    /**
     * 应用的缓存目录：系统缓存目录（含 Glide 磁盘缓存）、外部缓存目录、PathManager 的临时文件与网络图片目录
     */
    private List<File> cacheDirs() {
        // Order matters for addDir: a later directory that lies inside an earlier one is dropped.
        List<File> dirs = new ArrayList<>();
        addDir(dirs, getCacheDir());
        addDir(dirs, getExternalCacheDir());
        String tmpPath = PathManager.instance().getTmpFilePath();
        if (tmpPath != null) {
            addDir(dirs, new File(tmpPath));
        }
        String picUrlPath = PathManager.instance().picUrlDir();
        if (picUrlPath != null) {
            addDir(dirs, new File(picUrlPath));
        }
        return dirs;
    }

    /**
     * 已包含在别的目录里的不重复添加
     */
    private static void addDir(List<File> dirs, File dir) {
        if (dir == null) {
            return;
        }
        // The trailing separator limits the prefix checks to whole path segments, so /a/cache does
        // not count as containing /a/cache2.
        String path = dir.getAbsolutePath() + File.separator;
        // Example: with [/x/cache] present, adding /x/cache/tmp returns early; with [/x/cache/tmp]
        // present, adding /x/cache removes the child and adds the parent. Walking backwards means
        // a removal never skips an entry.
        for (int i = dirs.size() - 1; i >= 0; i--) {
            String other = dirs.get(i).getAbsolutePath() + File.separator;
            if (path.startsWith(other)) {
                return;
            }
            if (other.startsWith(path)) {
                dirs.remove(i);
            }
        }
        dirs.add(dir);
    }

    private long cacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            // After addDir the directories never overlap, so no file is counted twice.
            size += FileEx.getFileSize(dir);
        }
        return size;
    }

    private void showCacheSize(long size) {
        tv_cache_size.setText(Formatter.formatFileSize(this, size));
    }

    private void loadCacheSize() {
        // Measuring walks the file tree, so it runs off the UI thread. The result is shown only if
        // the activity is not finishing.
        AppInstances.getPoolExecutor().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                final long size = cacheSize();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showCacheSize(size);
                        }
                    }
                });
            }
        });
    }

    private void clearCache() {
        isClearing = true;
        // Glide's memory cache is cleared here on the UI thread, while clearDiskCache below runs
        // on the worker thread, as Glide requires for each.
        Glide.get(this).clearMemory();
        final Context context = getApplicationContext();
        AppInstances.getPoolExecutor().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                // Glide clears its own disk cache; deleteFiles skips any directory with Glide's
                // default disk-cache name.
                Glide.get(context).clearDiskCache();
                for (File dir : cacheDirs()) {
                    deleteFiles(dir);
                }
                // Measured again after deleting, so the label shows what remains rather than an
                // assumed zero.
                final long size = cacheSize();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reset before the finishing check, so the flag clears whether or not the
                        // result is shown.
                        isClearing = false;
                        if (!isFinishing()) {
                            showCacheSize(size);
                            ToastUtil.showLENGTH_SHORT(R.string.clear_cache_success, 1);
                        }
                    }
                });
            }
        });
    }

    /**
     * 删除目录下的文件，目录本身保留（PathManager 缓存了目录路径，只在第一次创建）；
     * Glide 的磁盘缓存由 clearDiskCache 清理，这里跳过
     */
    private static void deleteFiles(File dir) {
        // listFiles returns null when the path is not a readable directory, and that case is a
        // no-op.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // The name check applies at every depth, so any subdirectory with that name is
                // left in place.
                if (!DiskCache.Factory.DEFAULT_DISK_CACHE_DIR.equals(file.getName())) {
                    deleteFiles(file);
                }
            } else {
                // Failed deletions are ignored; those files still count in the size measured
                // afterwards.
                file.delete();
            }
        }
    }
}
