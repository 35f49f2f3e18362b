/*
 * Lets a user file a report against another user, identified by mid, for a reason passed in by the
 * caller. The caller launches it through open, which also stores a static success callback, and
 * initViews reads the reason and mid back from the intent. The submit button is selected and
 * enabled only when phone, email and description are filled in and at least one picture is chosen.
 * Submitting first uploads the chosen pictures through UploadUtil. It then sends the form with the
 * uploaded image URIs through UserApi, and on success fires the stored callback and closes the
 * screen.
 */
package vip.mark.read.ui.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.picture.AlbumPreviewActivity;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.bean.LocalMedia;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.cfg.ReportJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.selectmedia.MatisseHelper;
import vip.mark.read.upload.UploadFinishNewsCallback;
import vip.mark.read.upload.UploadUtil;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.SDProgressHUD;
import vip.mark.read.widget.gridviewimg.PublishPostPicturesView;

/**
 * Serves as the picture view's listener, so that removing pictures can bring the add button back.
 */
public class UserReportActivity extends BaseActivity implements PublishPostPicturesView.Listener {

    /**
     * 举报成功之后的回调
     */
    private static SuccessCallback successCallback;
    @BindView(R.id.pictures_view)
    PublishPostPicturesView pictures_view;
    @BindView(R.id.iv_img_add)
    ImageView iv_img_add;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.id_report_the_reason)
    TextView id_report_the_reason;
    @BindView(R.id.iv_report_pretend_to_be_me_and_owner)
    ImageView iv_report_pretend_to_be_me_and_owner;
    @BindView(R.id.iv_report_pretend_to_be_me_and_delete)
    ImageView iv_report_pretend_to_be_me_and_delete;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.et_description)
    EditText et_description;

    /**
     * Intent extra keys shared by open and initViews; the reason travels as a Parcelable and the
     * mid as a long.
     */
    public static final String INTENT_REASON = "reason";
    public static final String INTENT_MID = "mid";

    /**
     * 选择的图片的最大数量
     */
    public static final int kMaxPictureCount = 4;
    /**
     * Reason chosen by the caller; its text is shown on screen and its id goes into the report
     * request.
     */
    private ReportJson reason;
    /**
     * 被举报的人的mid
     */
    private long mid;

    /**
     * Stores the callback in the static field before starting the activity, so only the last
     * callback passed to open is kept; it is cleared again on success or when the activity is
     * destroyed.
     */
    public static void open(Context context, ReportJson report, long mid, SuccessCallback callback) {
        Intent intent = new Intent(context, UserReportActivity.class);
        intent.putExtra(INTENT_REASON, report);
        intent.putExtra(INTENT_MID, mid);
        successCallback = callback;
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_report;
    }

    @Override
    protected void initViews() {
        // The owner option starts selected, so a report sent without touching either option
        // carries sub_id 1.
        iv_report_pretend_to_be_me_and_owner.setSelected(true);
        reason = getIntent().getParcelableExtra(INTENT_REASON);
        // A missing mid extra reads as 0.
        mid = getIntent().getLongExtra(INTENT_MID, 0);
        if (this.reason != null) {
            id_report_the_reason.setText(StringUtil.notNull(reason.text));
        }
        // The picture grid is capped at kMaxPictureCount (4) and calls back into onPictureChanged.
        pictures_view.init(kMaxPictureCount, this);
        pictures_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlbumPreviewActivity.open(UserReportActivity.this, position, pictures_view.getSelectedItems());
            }
        });
        // Posted with a 300 ms delay on the phone field's own queue, so the keyboard request runs
        // after initViews has returned.
        et_phone.postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.showSoftInput(et_phone, UserReportActivity.this);
            }
        }, 300);

    }

    @OnClick({R.id.iv_img_add, R.id.tv_submit, R.id.ll_report_pretend_to_be_me_and_owner, R.id.ll_report_pretend_to_be_me_and_delete})
    public void onClick(View view) {
        // Clicks are handled only when FastClickUtils.isFastClick() returns true.
        if (FastClickUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.iv_img_add://添加图片
                    ArrayList<String> selectedPaths = new ArrayList<>();
                    for (ResultItem resultItem : pictures_view.getSelectedItems()) {
                        selectedPaths.add(resultItem.path);
                    }

                    // With no pictures yet the picker opens empty; otherwise the current items are
                    // passed in so the user edits the existing selection. Request code 100 must
                    // match the check in onActivityResult.
                    final List<ResultItem> selectedItems = pictures_view.getSelectedItems();
                    if(selectedItems.size() ==0){
                        MatisseHelper.openForOnlyImageSelectLimitCount(this, kMaxPictureCount, 100);
                    }else{
                        MatisseHelper.openForSelectWithSelected(this, kMaxPictureCount, 100, selectedItems);
                    }
                    break;
                // The two options act as a pair: selecting one clears the other, and report reads
                // which one is selected to choose sub_id.
                case R.id.ll_report_pretend_to_be_me_and_owner:
                    iv_report_pretend_to_be_me_and_owner.setSelected(true);
                    iv_report_pretend_to_be_me_and_delete.setSelected(false);
                    break;
                case R.id.ll_report_pretend_to_be_me_and_delete:
                    iv_report_pretend_to_be_me_and_owner.setSelected(false);
                    iv_report_pretend_to_be_me_and_delete.setSelected(true);
                    break;
                case R.id.tv_submit://提交
                    // The selected state is set only by isEnable, so submission proceeds only when
                    // all three fields and at least one picture are present.
                    if (tv_submit.isSelected()) {
                        uploadMedias(pictures_view.getSelectedItems());
                    }
                    break;
            }
        }
    }

    @OnTextChanged(value = {R.id.et_phone, R.id.et_email, R.id.et_description}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        isEnable();
    }

    /**
     * Recomputes the submit button's state from all inputs; it runs after each text change and
     * after pictures come back from the picker. For example, a filled phone and email with an
     * empty description leave the button unselected and disabled.
     */
    private void isEnable() {
        String phone = et_phone.getText().toString();
        String email = et_email.getText().toString();
        String description = et_description.getText().toString();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(description) && pictures_view.getSelectedItems().size() > 0) {
            tv_submit.setSelected(true);
            tv_submit.setEnabled(true);
        } else {
            tv_submit.setSelected(false);
            tv_submit.setEnabled(false);
        }
    }

    @Override
    public void onPictureChanged() {
        // Only the empty case is handled here: removing the last picture brings the add button
        // back.
        if (pictures_view.getSelectedItems().isEmpty()) {
            iv_img_add.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picker results leave the current selection untouched.
        if (Activity.RESULT_OK != resultCode) return;
        if (100 == requestCode) {//选择图片返回
            List<ResultItem> mSelected = MatisseHelper.obtainResult(data);
            // A null result keeps the previous selection, but the add button and the submit state
            // are still refreshed below.
            if (mSelected != null) {
                pictures_view.setSelectMedias(mSelected);
            }

            // The add button is hidden whenever any picture is selected.
            if (!pictures_view.getSelectedItems().isEmpty()) {
                iv_img_add.setVisibility(View.GONE);
            } else {
                iv_img_add.setVisibility(View.VISIBLE);
            }

            isEnable();

        }
    }

    /**
     * 上传媒体文件。
     *
     * @param mSelected
     */
    private void uploadMedias(List<ResultItem> mSelected) {
        // Converts picker items to LocalMedia; the list handed back to onUploadFinished supplies
        // the uri values sent as imgs.
        final List<LocalMedia> localMedias = MatisseHelper.obtainLocalResult(mSelected);
        // The progress HUD stays up across both the upload and the report request; the upload
        // failure path, the report success path and the report error path each dismiss it.
        SDProgressHUD.showProgressHUB(this, R.string.uploading);
        UploadUtil.uploadMedias(this, localMedias, new UploadFinishNewsCallback() {
            @Override
            public void onUploadFinished(List<LocalMedia> localMedias) {
                report(localMedias);
            }

            @Override
            public void onUploadFailed(String idString) {
                SDProgressHUD.dismiss(UserReportActivity.this);
                ToastUtil.showLENGTH_SHORT(R.string.image_upload_failure, 0);
            }
        });

    }

    /**
     * Builds the request body from the form: sub_id is 1 for the owner option and 2 for the delete
     * option, plus mail, phone, the description and an array of the uploaded image URIs.
     */
    private void report(List<LocalMedia> localMedias) {
        JSONObject jsonObject = new JSONObject();
        String phone = et_phone.getText().toString();
        String email = et_email.getText().toString();
        String description = et_description.getText().toString();


        if (iv_report_pretend_to_be_me_and_owner.isSelected()) {
            jsonObject.put("sub_id", 1);
        } else {
            jsonObject.put("sub_id", 2);
        }

        jsonObject.put("mail", email);
        jsonObject.put("phone", phone);
        jsonObject.put("text:", description);

        JSONArray images = new JSONArray();
        for (LocalMedia localMedia : localMedias) {
            images.add(localMedia.uri);
        }
        jsonObject.put("imgs",images);


        // The request runs on the IO scheduler, and its result is delivered on the main thread,
        // where the HUD and the activity are touched.
        userApi.report(mid, reason.id, jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(null, false, true) {
                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        SDProgressHUD.dismiss(UserReportActivity.this);
                        if (successCallback != null) {
                            successCallback.success();
                        }
                        // Clearing the static callback after firing it keeps a later screen opened
                        // without a new callback from firing this one.
                        successCallback = null;
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDProgressHUD.dismiss(UserReportActivity.this);
                        // After the HUD is dismissed, the rest of the error handling is left to
                        // ProgressSubscriber.
                        super.onError(e);
                    }
                });
    }

    /**
     * API client used by report, created along with each activity instance.
     */
    UserApi userApi = new UserApi();

    @Override
    protected void onDestroy() {
        // Clears the static callback so it does not outlive this screen.
        successCallback = null;
        super.onDestroy();
    }
}
