/*
 * Second step of creating a topic: the user types a required name and an optional description, may
 * pick and crop one cover image, then submits from the title bar's right action. With a cover, the
 * image is uploaded first and the returned uri goes to the create request; without one, the topic
 * is created at once with a null url. The target list kept on AppController is sent with the
 * request and cleared on success. After success the activity posts events, then either opens the
 * new topic's detail screen or posts an UpdateTagEvent, and finishes.
 */
package vip.mark.read.ui.create;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.ResultItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.bean.LocalMedia;
import vip.mark.read.event.CreateTopicEvent;
import vip.mark.read.event.UpdateTopicFollowEvent;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.manager.PathManager;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.selectmedia.MatisseHelper;
import vip.mark.read.ui.topic.TopicDetailActivity;
import vip.mark.read.ui.topic.event.UpdateTagEvent;
import vip.mark.read.upload.IndexProgressCallback;
import vip.mark.read.upload.UploadFinishNewsCallback;
import vip.mark.read.upload.UploaderNews;
import vip.mark.read.utils.FileEx;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.widget.CommonTitleView;
import vip.mark.read.widget.SDProgressHUD;
import vip.mark.read.widget.glide.GlideImageView;
import vip.xiaochuan.image.crop.Crop;

public class CreateTopicTwoActivity extends BaseActivity {
    /**
     * Request code for the image picker, told apart from Crop.REQUEST_CROP in onActivityResult.
     */
    public static final int kRequestCodeSelectPicture = 100;
    @BindView(R.id.titleView) public CommonTitleView titleView;
    @BindView(R.id.iv_img_add) GlideImageView iv_img_add;
    @BindView(R.id.iv_left) ImageView iv_left;
    @BindView(R.id.et_topic_name) EditText et_topic_name;
    @BindView(R.id.et_description) EditText et_description;
    @BindView(R.id.tv_has_been_add) TextView tv_has_been_add;
    private TopicApi topicApi = new TopicApi();
    /**
     * When true, the back icon becomes a close icon and leaving uses the bottom_out animation.
     */
    private boolean isBottom;
    /**
     * Sent twice to the create call, copied into topic.rendered, and when true suppresses
     * UpdateTopicFollowEvent.
     */
    private boolean is_only_sub;
    private Uri mHasBeCroppedPicUri;
    /**
     * Non-null means a cover was picked, so submitting uploads before creating; its path is
     * replaced by the cropped file's path once cropping returns.
     */
    protected ResultItem mCoverItem;
    /**
     * When true, success posts UpdateTagEvent instead of opening TopicDetailActivity.
     */
    private boolean isSearch;
    private AppController appController = null;

    /**
     * Leaves isSearch unset, so initViews reads it as false.
     */
    public static void open(Context context, boolean isBottom,boolean is_only_sub) {
        Intent intent = new Intent(context, CreateTopicTwoActivity.class);
        intent.putExtra("isBottom", isBottom);
        intent.putExtra("is_only_sub", is_only_sub);
        context.startActivity(intent);
    }

    public static void open(Context context, boolean isBottom,boolean is_only_sub,boolean isSearch) {
        Intent intent = new Intent(context, CreateTopicTwoActivity.class);
        intent.putExtra("isBottom", isBottom);
        intent.putExtra("is_only_sub", is_only_sub);
        intent.putExtra("isSearch", isSearch);
        context.startActivity(intent);
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_create_topic_two;
    }

    /**
     * Every extra defaults to false when absent from the launching intent.
     */
    @Override protected void initViews() {
        isBottom = getIntent().getBooleanExtra("isBottom", false);
        is_only_sub = getIntent().getBooleanExtra("is_only_sub", false);
        isSearch = getIntent().getBooleanExtra("isSearch", false);
        appController =AppController.getInstance();
        if (isBottom) {
            iv_left.setImageResource(R.mipmap.ic_nav_closed);
        } else {
            iv_left.setImageResource(R.mipmap.ic_back);
        }
        // The keyboard is shown from a message run 300 ms later on the field's queue rather than
        // at once.
        et_topic_name.postDelayed(new Runnable() {
            @Override public void run() {
                UIUtils.showSoftInput(et_topic_name, CreateTopicTwoActivity.this);
            }
        }, 300);

        // Does nothing while check() fails; otherwise the cover decides between upload-then-create
        // and direct creation.
        titleView.setRightClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (check()) {
                    if (mCoverItem != null) {
                        uploadMedias();
                    } else {
                        topiCreate(null);
                    }
                }
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();

        // Runs on every resume, so changes made to the shared target list while another screen was
        // on top update the label.
        if (ListUtils.isEmpty(appController.targetJsons)){
            tv_has_been_add.setVisibility(View.GONE);
        }else{
            tv_has_been_add.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the trimmed name counts; "   " gives false, and the description is never required.
     */
    public boolean check() {
        boolean name = !TextUtils.isEmpty(et_topic_name.getText().toString().trim());
        return name;
    }

    /**
     * Both fields trigger this, but only the name changes the right action's selected state.
     */
    @OnTextChanged(value = {R.id.et_topic_name, R.id.et_description}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        titleView.tv_right.setSelected(check());
    }

    @OnClick({ R.id.root, R.id.ll_img_add, R.id.ll_add_target})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                UIUtils.hideSoftInput(this);
                break;
            case R.id.ll_img_add:
                MatisseHelper.openForSingleStaticImageSelect(this,kRequestCodeSelectPicture);
                MobclickAgent.onEvent(this,"createTopicChooseCover");

                break;
            case R.id.ll_add_target:
                CreateTopicOneActivity.open(this,false,false);
                // Called right after starting the activity so the slide animation applies to that
                // transition.
                overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                break;
            default:
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled result or a missing intent is ignored, keeping any earlier cover.
        if (resultCode == RESULT_OK && data != null) {
            Uri uriTemp;
            String picturePath;
            if (kRequestCodeSelectPicture == requestCode){
                List<ResultItem> mSelected = MatisseHelper.obtainResult(data);
                // The first selected item whose file exists becomes the cover and the method
                // returns; if none exist, nothing changes.
                for (ResultItem item : mSelected) {
                    if (FileEx.isFileExist(item.path)) {
                        //选择单张图
                        mCoverItem = item;
                        picturePath = item.path;
                        try {
                            Uri uri = Uri.parse("file://" + picturePath);
                            File source = new File(uri.getPath());
                            // The current millisecond count is prefixed to the file name, so
                            // cropping photo.jpg twice gives files such as 12345photo.jpg and
                            // 12399photo.jpg instead of one overwriting the other.
                            File destination = new File(PathManager.instance()
                                    .getTmpFilePath(), System.currentTimeMillis() + source.getName());
                            uriTemp = Uri.fromFile(destination);
                            // Screen width in pixels is passed as the crop size along with the
                            // fixed 500 by 500 arguments.
                            int cropSize = getResources().getDisplayMetrics().widthPixels;
                            if (uri.isAbsolute()) {
                                Crop.crop(this,uri, uriTemp, cropSize,"剪裁头像",500,500);
                            }
                        } catch (Exception e) {
                            // If preparing the crop throws, the uncropped original is previewed;
                            // mCoverItem already holds the original path, so that file is what
                            // gets uploaded.
                            mHasBeCroppedPicUri = Uri.parse("file://" + picturePath);
                            iv_img_add.setImageURI(mHasBeCroppedPicUri);
                            iv_img_add.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                }

            }else if (requestCode == Crop.REQUEST_CROP) {
                //指定路径裁剪成功回调
                mHasBeCroppedPicUri = Crop.getOutput(data);
                // The cropped file's path replaces the cover path, so uploadMedias sends the
                // cropped image; without a cover item the preview stays hidden.
                picturePath = mHasBeCroppedPicUri.getPath();
                if (mCoverItem != null){
                    mCoverItem.path = picturePath;
                    iv_img_add.setImageURI(mHasBeCroppedPicUri);
                    iv_img_add.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
    }


    private void uploadMedias() {
        // Wraps the single cover in a one-element list because the uploader takes a list.
        LocalMedia localMedia = MatisseHelper.obtainLocal(mCoverItem);
        final List<LocalMedia> medias = new ArrayList<>();
        medias.add(localMedia);

        SDProgressHUD.showProgressHUB(this, R.string.uploading);
        UploaderNews uploader = new UploaderNews();
        uploader.upload(medias, new IndexProgressCallback() {
            @Override public void onUploadProgressUpdate(long numWritten, long totalNumber,
                                                         int index) {

                // Progress callbacks carrying an index outside the list are dropped before any get
                // call.
                if (index >= medias.size() || index < 0) {
                    return;
                }
                if (medias.size() <= 0 || index >= medias.size() || index < 0) {
                    return;
                }

                // For the one image at index 0 the message becomes the uploading text followed by
                // 图片1/1.
                int fileType = medias.get(index).type;

                StringBuilder builder = new StringBuilder(getString(R.string.uploading));

                // type 1 is a video
                if (1 == fileType) {
                    builder.append("视频");
                } else {
                    builder.append("图片");
                }
                builder.append((index + 1) + "/" + medias.size());
                SDProgressHUD.updateMessage(CreateTopicTwoActivity.this, builder.toString());
            }
        }, new UploadFinishNewsCallback() {
            @Override public void onUploadFinished(List<LocalMedia> mediasUp) {
                // Only the first uploaded item's uri is used, matching the one-element list built
                // above.
                topiCreate(mediasUp.get(0).uri);
            }

            @Override public void onUploadFailed(String msg) {
                // On failure the HUD is closed and no create request is made, leaving the user on
                // this screen.
                SDProgressHUD.dismiss(CreateTopicTwoActivity.this);
            }
        });
    }

    private void topiCreate(String url) {
        String name = et_topic_name.getText().toString().trim();
        String description = et_description.getText().toString().trim();

        // The request runs on the io scheduler and results come back on the main thread, so onNext
        // and onError can touch views and finish the activity.
        topicApi.topiCreate(name, description, url,
                AppController.getInstance().targetJsons,false,is_only_sub,is_only_sub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<TopicJson>(this, false, true) {

                    @Override public void onNext(TopicJson topic) {
                        // Clearing the shared list means the next topic creation starts with no
                        // targets.
                        AppController.getInstance().targetJsons.clear();
                        if (!is_only_sub){
                            EventBus.getDefault().post(new UpdateTopicFollowEvent());
                        }
                        EventBus.getDefault().post(new CreateTopicEvent());

                        // Marks the topic as the user's own and copies is_only_sub into rendered
                        // before it is handed to the detail screen or the event.
                        topic.is_self = true;
                        topic.rendered = is_only_sub;
                        if (!isSearch){
                            TopicDetailActivity.open(CreateTopicTwoActivity.this, topic,false);
                            MobclickAgent.onEvent(CreateTopicTwoActivity.this,"clickTopicDetail",label);
                        }else {
                            EventBus.getDefault().post(new UpdateTagEvent(topic));
                        }
                        MobclickAgent.onEvent(CreateTopicTwoActivity.this,"createTopicSuccess");
                        // Finishes in both branches, after the events and analytics calls.
                        finish();
                    }

                    @Override public void onError(Throwable e) {
                        // Closes the HUD opened by the upload path before the subscriber's default
                        // error handling.
                        SDProgressHUD.dismiss(CreateTopicTwoActivity.this);
                        super.onError(e);
                    }
                });
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // The bottom_out exit animation is set after super.onBackPressed has started finishing,
        // and only for screens opened with isBottom.
        if (isBottom) {
            overridePendingTransition(0, R.anim.bottom_out);
        }
    }
}
