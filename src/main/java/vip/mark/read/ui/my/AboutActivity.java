/*
 * Shows the app's version text and, on request, checks whether a newer version is available. The
 * check first reads a cached VersionJson from the common preference under "key_update_data". If
 * that cached copy already calls for an update, it posts an UpdateEvent on the default EventBus
 * and makes no network call. Otherwise it asks CfgApi on an io thread, caches the reply, and on
 * the main thread either posts the event or shows an already-latest toast. The back arrow and the
 * update button share one click handler.
 */
package vip.mark.read.ui.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.cfg.CfgApi;
import vip.mark.read.event.UpdateEvent;
import vip.mark.read.json.cfg.VersionJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.utils.UpdateUtils;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_version_name)
    TextView tv_version_name;

    /**
     * One CfgApi instance per screen, reused by every version check started from the update
     * button.
     */
    private CfgApi cfgApi = new CfgApi();

    public static void open(Context activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // The shown version is the fixed string "1.1.6" formatted into current_version_name; it is
        // not read from the installed package.
        tv_version_name.setText(getString(R.string.current_version_name, "1.1.6"));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @OnClick({
            R.id.iv_left, R.id.tv_update_version
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left: {
                onBackPressed();
                break;
            }
            case R.id.tv_update_version: {
                checkVersion();
                break;
            }
        }
    }

    private void checkVersion() {
        // With a null default, nothing cached gives null text; fastjson parses null text to null,
        // so the first check falls through to the network branch.
        String updateData = AppInstances.getCommonPreference().getString("key_update_data", null);
        VersionJson versionJson = JSON.parseObject(updateData, VersionJson.class);
        // An update needs both conditions. A cached entry with update_flag 0, or one that
        // checkNeedUpdate rejects, still leads to a fresh network request rather than the toast.
        if (versionJson != null && versionJson.update_flag > 0 && UpdateUtils.checkNeedUpdate(versionJson.new_version)) {
            EventBus.getDefault().post(new UpdateEvent(versionJson));
        } else {
            // The request runs on an io thread and is observed on the main thread, so the toast
            // and the event post happen on the UI thread.
            cfgApi.checkVersion()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<VersionJson>(this, false, true) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(VersionJson versionJson) {
                            if (versionJson != null) {
                                // Every non-null reply overwrites the cache, so a later tap can
                                // post the UpdateEvent from the preference without a request. A
                                // null reply changes nothing and shows nothing.
                                AppInstances.getCommonPreference().edit().putString("key_update_data", JSON.toJSONString(versionJson)).apply();
                                if (versionJson.update_flag > 0 && UpdateUtils.checkNeedUpdate(versionJson.new_version)) {
                                    EventBus.getDefault().post(new UpdateEvent(versionJson));
                                } else {
                                    ToastUtil.showLENGTH_SHORT(R.string.already_the_latest_version, 1);
                                }
                            }
                        }
                    });
        }
    }

}
