/*
 * Lets the user submit an author name and a platform. The submit button stays disabled until both
 * fields contain text. A tap sends the two values as a JSON object through CfgApi.searchFeedback,
 * and the screen closes when the request succeeds. The binding's text watchers call
 * afterTextChanged after every edit of either field, which re-evaluates the button.
 */
package vip.mark.read.ui.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alibaba.fastjson.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.cfg.CfgApi;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.widget.SDProgressHUD;

public class TellUsActivity extends BaseActivity {
    public static void open(Context context) {
        context.startActivity(new Intent(context, TellUsActivity.class));
    }

    CfgApi cfgApi = new CfgApi();
    @BindView(R.id.tv_submit)
    TextView tv_submit;

    @BindView(R.id.et_author_name)
    EditText et_author_name;

    @BindView(R.id.et_platform)
    EditText et_platform;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tell_us;
    }

    @Override
    protected void initViews() {
        // The keyboard for the author field is opened after a 300 ms postDelayed instead of being
        // called directly during initViews.
        et_author_name.postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.showSoftInput(et_author_name, TellUsActivity.this);
            }
        }, 300);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Submits only when FastClickUtils.isFastClick() returns true and the button is selected.
     * isEnable selects the button exactly when both fields are non-empty.
     */
    @OnClick({R.id.tv_submit})
    public void onClick(View view) {
        if (FastClickUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.tv_submit:
                    if (tv_submit.isSelected()) {
                        feedback();
                    }
                    break;
            }
        }
    }

    @OnTextChanged(value = {R.id.et_author_name, R.id.et_platform}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        isEnable();
    }

    /**
     * Selected and enabled are set together. Both are true when each field has at least one
     * character and both are false otherwise. For example, a filled author with a blank platform
     * leaves the button off.
     */
    private void isEnable() {
        String authorName = et_author_name.getText().toString();
        String platform = et_platform.getText().toString();
        if (!TextUtils.isEmpty(authorName) && !TextUtils.isEmpty(platform)) {
            tv_submit.setSelected(true);
            tv_submit.setEnabled(true);
        } else {
            tv_submit.setSelected(false);
            tv_submit.setEnabled(false);
        }
    }

    private void feedback() {
        JSONObject jsonObject = new JSONObject();
        String authorName = et_author_name.getText().toString();
        String platform = et_platform.getText().toString();
        // The payload holds the raw text of both fields, untrimmed, under the keys author and
        // platform.
        jsonObject.put("author", authorName);
        jsonObject.put("platform", platform);
        cfgApi.searchFeedback(jsonObject).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<EmptyJson>(null, true, true) {
            @Override
            public void onNext(EmptyJson data) {
                // On success the progress HUD is dismissed and the activity finishes. On error
                // only the subscriber's own handling runs, and the screen stays open with the text
                // kept.
                SDProgressHUD.dismiss(TellUsActivity.this);
                finish();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }
}
