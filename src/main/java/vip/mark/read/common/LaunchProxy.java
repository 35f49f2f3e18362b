/*
 * Starts a background fetch of boot configuration, then calls the listener at once without waiting
 * for the fetch. When the fetch succeeds, the three report-reason lists, the feedback group and
 * the version are each serialized back to JSON strings. They are stored in the common preferences
 * under fixed keys.
 */
package vip.mark.read.common;

import android.app.Activity;

import com.alibaba.fastjson.JSON;

import rx.schedulers.Schedulers;

import vip.mark.read.api.cfg.CfgApi;
import vip.mark.read.json.cfg.BootLoaderJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.utils.AppInstances;

/**
 * 启动页检查，检查完成后回调onResult；同时拉取启动配置（举报原因、版本、反馈群）存到本地
 */
public class LaunchProxy {

    public interface OnFinishedListener {
        void onResult();
    }

    /**
     * The activity is not used; the listener runs synchronously on the caller's thread, and a null
     * listener is skipped.
     */
    public static void check(Activity activity, OnFinishedListener listener) {
        bootLoader();
        if (listener != null) {
            listener.onResult();
        }
    }

    private static void bootLoader() {
        // No observeOn is set, so onNext runs on the IO scheduler thread.
        new CfgApi().bootLoader()
                .subscribeOn(Schedulers.io())
                .subscribe(new ProgressSubscriber<BootLoaderJson>() {
                    @Override
                    public void onNext(BootLoaderJson json) {
                        // apply() writes asynchronously, and until a fetch succeeds, readers of
                        // these keys get whatever was stored before, if anything.
                        AppInstances.getCommonPreference().edit()
                                .putString("key_post_report", JSON.toJSONString(json.post_reports))
                                .putString("key_comment_report", JSON.toJSONString(json.reply_reports))
                                .putString("key_user_report", JSON.toJSONString(json.user_reports))
                                .putString("feedback_group", JSON.toJSONString(json.feedback_group))
                                .putString("key_update_data", JSON.toJSONString(json.version))
                                .apply();
                    }
                });
    }
}
