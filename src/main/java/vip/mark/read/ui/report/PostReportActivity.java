/*
 * Lets the user report a post by giving an original link, a description and one to four images.
 * open() starts the screen with the report reason and the post id, and keeps the caller's callback
 * in a static field. Picked images come back from the picker through onActivityResult under
 * request code 100. Submitting first uploads the images, then report() sends the text and image
 * URIs through PostApi. On success the callback runs once, is cleared, and the screen closes.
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
import vip.mark.read.api.post.PostApi;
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

public class PostReportActivity extends BaseActivity implements PublishPostPicturesView.Listener {

    /**
     * Extra keys written by open() and read back in initViews(), so both must use the same names.
     */
    public static final String INTENT_REASON = "reason";
    public static final String INTENT_POST_ID = "post_id";
    /**
     * Held statically because an Intent cannot carry a callback object. A second open() call
     * replaces any callback still pending.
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
    @BindView(R.id.et_original_content)
    EditText et_original_content;
    @BindView(R.id.et_description)
    EditText et_description;

    private ReportJson reason;
    private long post_id;
    PostApi postApi = new PostApi();
    /**
     * Upper limit handed both to the pictures view and to the picker.
     */
    public static final int kMaxPictureCount = 4;

    public static void open(Context context, ReportJson json, long postId, SuccessCallback successCallback) {
        final Intent intent = new Intent(context, PostReportActivity.class);
        intent.putExtra(INTENT_REASON, json);
        intent.putExtra(INTENT_POST_ID, postId);
        PostReportActivity.successCallback = successCallback;
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_post_report;
    }

    @Override
    protected void initViews() {
        // The reason arrives as a Parcelable. A missing post id falls back to 0.
        reason = getIntent().getParcelableExtra(INTENT_REASON);
        post_id = getIntent().getLongExtra(INTENT_POST_ID, 0);
        // With no reason the label keeps its layout text, but report() still reads reason.id
        // later.
        if (reason != null) {
            id_report_the_reason.setText(StringUtil.notNull(reason.text));
        }
        pictures_view.init(kMaxPictureCount, this);
        // Tapping a thumbnail opens the preview at the tapped index over the current selection.
        pictures_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlbumPreviewActivity.open(PostReportActivity.this, position, pictures_view.getSelectedItems());
            }
        });
        // Posted 300 ms later through the original-content field, then raises the keyboard for the
        // description field.
        et_original_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.showSoftInput(et_description, PostReportActivity.this);
            }
        }, 300);
    }

    @OnClick({R.id.tv_submit, R.id.iv_img_add})
    public void onClick(View view) {
        if (FastClickUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.tv_submit:
                    // The selected state is kept in step by isEnable(), so a tap only uploads once
                    // both texts and at least one picture are present.
                    if (tv_submit.isSelected()) {
                        uploadMedias(pictures_view.getSelectedItems());
                    }
                    break;
                case R.id.iv_img_add:
                    List<String> uris = new ArrayList<>();
                    for (ResultItem mediaItem : pictures_view.getSelectedItems()) {
                        uris.add(mediaItem.path);
                    }
                    List<ResultItem> selectedAvatarImg = pictures_view.getSelectedItems();
                    // With nothing chosen the picker opens empty, otherwise it is seeded with the
                    // current picks. Both paths use request code 100, which onActivityResult
                    // matches.
                    if (selectedAvatarImg.size() == 0) {
                        MatisseHelper.openForOnlyImageSelectLimitCount(
                                this, PostReportActivity.kMaxPictureCount,
                                100);
                    } else {
                        MatisseHelper.openForSelectWithSelected(this, PostReportActivity.kMaxPictureCount,
                                100, selectedAvatarImg);
                    }
                    break;
            }
        }
    }

    /**
     * Fires after every edit of either field so the submit button tracks the form state.
     */
    @OnTextChanged(value = {R.id.et_description, R.id.et_original_content}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        isEnable();
    }

    private void isEnable() {
        String et_original_content_text = et_original_content.getText().toString();
        String et_description_text = et_description.getText().toString();
        // For example, both fields filled but zero pictures gives a disabled button, and adding
        // one picture enables it.
        if (!TextUtils.isEmpty(et_original_content_text) && !TextUtils.isEmpty(et_description_text) && pictures_view.getSelectedItems().size() > 0) {
            tv_submit.setSelected(true);
            tv_submit.setEnabled(true);
        } else {
            tv_submit.setSelected(false);
            tv_submit.setEnabled(false);
        }
    }

    @Override
    public void onPictureChanged() {
        // Only re-shows the add button once the selection empties, and does not recheck the submit
        // state. Hiding the button happens in onActivityResult.
        if (pictures_view.getSelectedItems().isEmpty()) {
            iv_img_add.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Whether to add pictures after select picture finished
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        select intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current selection and the button state untouched.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case 100:
                List<ResultItem> result = MatisseHelper.obtainResult(data);
                // A null result keeps the previous selection, but the add button and submit state
                // are still refreshed below.
                if (null != result) {
                    pictures_view.setSelectMedias(result);
                }
                if (!pictures_view.getSelectedItems().isEmpty()) {
                    iv_img_add.setVisibility(View.GONE);
                } else {
                    iv_img_add.setVisibility(View.VISIBLE);
                }
                isEnable();
                break;
        }
    }

    private void uploadMedias(List<ResultItem> selectMedias) {
        // Converts picker items into LocalMedia for the uploader.
        List<LocalMedia> localMedias = MatisseHelper.obtainLocalResult(selectMedias);
        SDProgressHUD.showProgressHUB(this, R.string.uploading);
        // The progress HUD stays up through both the upload and the report call. It is dismissed
        // on upload failure or when the report call finishes either way.
        UploadUtil.uploadMedias(this, localMedias, new UploadFinishNewsCallback() {

            @Override
            public void onUploadFinished(List<LocalMedia> uploadedMedias) {
                report(uploadedMedias);
            }

            @Override
            public void onUploadFailed(String failedMsg) {
                SDProgressHUD.dismiss(PostReportActivity.this);
                ToastUtil.showLENGTH_SHORT(R.string.image_upload_failure, 0);
            }
        });
    }

    private void report(List<LocalMedia> uploadedMedias) {
        // Request body: url is taken from the original-content field, the description field goes
        // under the key as written, and imgs holds the uploaded image URIs in selection order.
        JSONObject params = new JSONObject();
        String url = et_original_content.getText().toString();
        String text = et_description.getText().toString();
        params.put("url", url);
        params.put("text:", text);
        JSONArray array = new JSONArray();
        for (LocalMedia media : uploadedMedias) {
            array.add(media.uri);
        }
        params.put("imgs", array);

        // Runs off the main thread and delivers its result on the main thread, so the HUD and
        // finish() are touched from the UI thread.
        postApi.report(post_id, reason.id, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(null, false, true) {

                    @Override
                    public void onNext(EmptyJson s) {
                        SDProgressHUD.dismiss(PostReportActivity.this);
                        if (successCallback != null) {
                            successCallback.success();
                        }
                        // Cleared after use so the callback fires at most once and a later screen
                        // cannot reuse it.
                        successCallback = null;
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDProgressHUD.dismiss(PostReportActivity.this);
                        super.onError(e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Also cleared when the screen is destroyed without success, so the caller is not called
        // back later.
        successCallback = null;
        super.onDestroy();
    }
}
