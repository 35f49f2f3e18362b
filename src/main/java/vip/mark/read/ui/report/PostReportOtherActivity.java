/*
 * Text-only post report: shows the reason and sends only a description, with no pictures and no
 * upload step. Like the picture variant, it gets its reason and post id from the intent and its
 * callback from a static field set by open. Submit is enabled whenever the description has text,
 * and pressing it sends the report straight away. On success the callback fires, is cleared and
 * the screen finishes.
 */
package vip.mark.read.ui.report;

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
import vip.mark.read.api.post.PostApi;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.cfg.ReportJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.SDProgressHUD;

public class PostReportOtherActivity extends BaseActivity {
    public static final String INTENT_REASON = "reason";
    public static final String INTENT_POST_ID = "post_id";

    @BindView(R.id.et_description)
    EditText et_description;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.id_report_the_reason)
    TextView id_report_the_reason;

    private ReportJson reason;
    private long post_id;
    PostApi postApi = new PostApi();
    /**
     * Shared across instances and set by open before the activity starts. It is cleared after a
     * successful report and in onDestroy.
     */
    private static SuccessCallback successCallback;

    public static void open(Context context, ReportJson json,long postId,SuccessCallback successCallback) {
        final Intent intent = new Intent(context, PostReportOtherActivity.class);
        intent.putExtra(INTENT_REASON, json);
        intent.putExtra(INTENT_POST_ID, postId);
        PostReportOtherActivity.successCallback = successCallback;
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_post_report_other;
    }

    @Override
    protected void initViews() {
        reason = getIntent().getParcelableExtra(INTENT_REASON);
        // A missing extra gives a post id of 0.
        post_id = getIntent().getLongExtra(INTENT_POST_ID,0);
        if (reason != null){
            id_report_the_reason.setText(StringUtil.notNull(reason.text));
        }

        // Shows the keyboard for the description field 300 ms after initViews.
        et_description.postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.showSoftInput(et_description,PostReportOtherActivity.this);
            }
        },300);
    }

    @OnClick({R.id.tv_submit})
    public void onClick(View view) {
        // report is called only when FastClickUtils.isFastClick() returns true.
        if (FastClickUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.tv_submit:
                    report();
                    break;
            }
        }
    }

    @OnTextChanged(value = R.id.et_description,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable){
        isEnable();
    }

    /**
     * An empty description turns submit off. Any text, even a single space, turns it on, since
     * TextUtils.isEmpty checks only the length.
     */
    private void isEnable(){
        String et_description_text = et_description.getText().toString();
        if (!TextUtils.isEmpty(et_description_text)){
            tv_submit.setSelected(true);
            tv_submit.setEnabled(true);
        }else{
            tv_submit.setSelected(false);
            tv_submit.setEnabled(false);
        }
    }

    private void report(){
        // Same guard as isEnable's result, so an empty description sends nothing.
        if (tv_submit.isSelected()){
            JSONObject params = new JSONObject();
            // The body holds only the "text:" key; there is no "url" or "imgs".
            params.put("text:",et_description.getText().toString());
            // The request runs on the io scheduler, and the callbacks run on the main thread.
            postApi.report(post_id, reason.id, params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<EmptyJson>(null,false,true) {

                        @Override
                        public void onNext(EmptyJson s) {
                            SDProgressHUD.dismiss(PostReportOtherActivity.this);
                            if (successCallback != null){
                                successCallback.success();
                            }
                            // The callback is nulled after its single use, before the screen
                            // finishes.
                            successCallback = null;
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            SDProgressHUD.dismiss(PostReportOtherActivity.this);
                            // After the HUD is dismissed, ProgressSubscriber's own error handling
                            // runs and the screen stays open.
                            super.onError(e);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the static callback whether or not a report was sent.
        successCallback = null;
        super.onDestroy();
    }
}
