/*
 * Edits a topic's name, description and cover image, prefilled from a TopicJson passed in the
 * launching Intent. A cover is picked through MatisseHelper, sent to Crop for a 500 by 500 crop,
 * and the cropped path is written back into mCoverItem. Every text change and cover change re-runs
 * check(), which selects the submit button only when the trimmed name is non-empty. Submitting
 * posts an UpdateTopicDataEvent with the trimmed texts, the cover item and the remaining original
 * icon, then finishes.
 */
package vip.mark.read.ui.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zhihu.matisse.ResultItem;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import vip.mark.read.R;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.manager.PathManager;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.selectmedia.MatisseHelper;
import vip.mark.read.ui.topic.event.UpdateTopicDataEvent;
import vip.mark.read.utils.FileEx;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.SDProgressHUD;
import vip.mark.read.widget.glide.GlideImageView;
import vip.xiaochuan.image.crop.Crop;

public class EditTopicDataActivity extends BaseActivity {
    /**
     * Extra key under which open() stores the parcelable TopicJson and initViews() reads it back.
     */
    public static final String INTENT_TAG = "topicJson";

    @BindView(R.id.viewRemove)
    ImageView viewRemove;
    @BindView(R.id.iv_img_add)
    GlideImageView iv_img_add;
    @BindView(R.id.et_topic_name)
    EditText et_topic_name;
    @BindView(R.id.et_description)
    EditText et_description;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_description)
    TextView tv_description;
    @BindView(R.id.tv_submit)
    TextView tv_submit;

    /**
     * 选择封面相册请求编码
     */
    public static final int kRequestCodeSelectPicture = 100;

    /**
     * Picked cover; after a successful crop its path is replaced by the cropped file's path. Null
     * when no new cover was chosen or after the remove button is tapped.
     */
    protected ResultItem mCoverItem;
    /**
     * Uri of the image last shown as the cover: the crop output, or the raw picked file if setting
     * up the crop threw.
     */
    private Uri mHasBeCroppedPicUri;
    /**
     * Topic being edited; icon_orig is set to null when the cover is removed or replaced by a
     * crop, which the posted event then reflects.
     */
    private TopicJson topicJson;

    public static void open(Context context, TopicJson topicJson) {
        Intent i = new Intent(context, EditTopicDataActivity.class);
        i.putExtra(INTENT_TAG, topicJson);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_topic_data;
    }


    @Override
    protected void initViews() {
        // Read before setData(), which does nothing when the extra is absent.
        topicJson = getIntent().getParcelableExtra(INTENT_TAG);
        // Requests the soft keyboard for the name field 300 ms after initViews runs.
        et_topic_name.postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.showSoftInput(et_topic_name, EditTopicDataActivity.this);
            }
        }, 300);
        setData();
    }

    /**
     * Only the name counts: a blank description passes, while a name of only spaces trims to empty
     * and fails.
     */
    public boolean check() {
        String trim = et_topic_name.getText().toString().trim();
        if (!TextUtils.isEmpty(trim)) {
            return true;
        }
        return false;
    }

    /**
     * Bound to both fields, so editing the description also refreshes the submit button, though
     * only the name decides its selected state.
     */
    @OnTextChanged(value = {R.id.et_topic_name, R.id.et_description}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s1) {
        boolean check = check();
        if (check) {
            tv_submit.setSelected(true);
        } else {
            tv_submit.setSelected(false);
        }
    }

    @OnClick({R.id.iv_img_add, R.id.iv_left, R.id.tv_submit, R.id.viewRemove})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img_add:
                // 100 equals kRequestCodeSelectPicture, which onActivityResult matches to start
                // cropping.
                MatisseHelper.openForOnlySingleImageSelect(this, 100);
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.viewRemove:
                // Resets to the placeholder and drops both the new cover and the original icon, so
                // the posted event carries neither.
                viewRemove.setVisibility(View.GONE);
                iv_img_add.setImageResource(R.mipmap.ic_subscription_edit_cover_choose);
                mCoverItem = null;
                topicJson.icon_orig = null;
                break;
            case R.id.tv_submit:
                // The selected state of the button is only visual; the name is checked again here
                // before submitting.
                if (check()) {
                    topiUpdate();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Cancelled results and null data are ignored, leaving the current cover unchanged.
        if (resultCode == Activity.RESULT_OK && result != null) {
            if (kRequestCodeSelectPicture == requestCode) {
                // Only the first picked item whose file exists is handled: the try returns after
                // starting the crop and the catch breaks out, so later items are skipped.
                for (ResultItem item : MatisseHelper.obtainResult(result)) {
                    if (FileEx.isFileExist(item.path)) {
                        mCoverItem = item;
                        String path = item.path;
                        try {
                            // The crop output goes to the temp directory under the current millis
                            // prefixed to the source name, e.g. time 123 and photo.jpg give
                            // 123photo.jpg.
                            Uri source = Uri.parse("file://" + path);
                            File sourceFile = new File(source.getPath());
                            PathManager pathManager = PathManager.instance();
                            Uri dest = Uri.fromFile(new File(pathManager.getTmpFilePath(), System.currentTimeMillis() + sourceFile.getName()));

                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            int width = dm.widthPixels; // 屏幕宽度

                            // Output is fixed at 500 by 500 pixels; the screen width is passed to
                            // Crop separately.
                            int outputWidth = 500;
                            int outputHeigh = 500;

                            if (source.isAbsolute()) {
                                Crop.crop(this, source, dest, width, getString(R.string.cropping_avatar), outputWidth, outputHeigh);
                            }
                            return;
                        } catch (Exception e) {
                            // If setting up the crop throws, the uncropped picture is shown
                            // directly and mCoverItem keeps its original path.
                            mHasBeCroppedPicUri = Uri.parse("file://" + path);
                            iv_img_add.setImageURI(mHasBeCroppedPicUri);
                            viewRemove.setVisibility(View.VISIBLE);
                            boolean check = check();
                            if (check) {
                                tv_submit.setSelected(true);
                            } else {
                                tv_submit.setSelected(false);
                            }
                            break;
                        }
                    }
                }
            } else if (requestCode == Crop.REQUEST_CROP) {
                // The crop output's path overwrites mCoverItem.path, so the event carries the
                // cropped file.
                mHasBeCroppedPicUri = Crop.getOutput(result);
                String path = mHasBeCroppedPicUri.getPath();
                // A crop result with no picked item is ignored.
                if (mCoverItem != null) {
                    mCoverItem.path = path;
                    iv_img_add.setImageURI(mHasBeCroppedPicUri);
                    topicJson.icon_orig = null;
                    viewRemove.setVisibility(View.VISIBLE);
                    boolean check = check();
                    if (check) {
                        tv_submit.setSelected(true);
                    } else {
                        tv_submit.setSelected(false);
                    }
                }
            }
        }
    }


    private void topiUpdate() {
        Editable text = et_topic_name.getText();
        String title = text.toString().trim();
        Editable text1 = et_description.getText();
        String description = text1.toString().trim();
        SDProgressHUD.dismiss(this);
        // Changes reach the receiver only through this EventBus event; the activity stores nothing
        // itself.
        EventBus.getDefault().post(new UpdateTopicDataEvent(title, description, mCoverItem, topicJson.icon_orig));
        finish();
    }

    private void setData() {
        if (topicJson != null) {

            // Shown by default, then hidden below when there is no original icon to remove.
            viewRemove.setVisibility(View.VISIBLE);

            String title = topicJson.title;
            String desc = topicJson.desc;

            et_topic_name.setText(StringUtil.notNull(title));
            et_description.setText(StringUtil.notNull(desc));

            // Places the cursor after the existing name so typing appends to it.
            if (!TextUtils.isEmpty(title)) {
                et_topic_name.setSelection(title.length());
            }

            et_topic_name.setHint(R.string.please_enter_a_topic_name);
            et_description.setHint(R.string.let_everyone_know_about_your_topic);
            tv_name.setText(R.string.topic_name);
            tv_description.setText(R.string.topic_description);

            // icon_orig decides whether a cover exists, but the image shown is loaded from the
            // icon field.
            if (TextUtils.isEmpty(topicJson.icon_orig)) {
                viewRemove.setVisibility(View.GONE);
                iv_img_add.setImageResource(R.mipmap.ic_subscription_edit_cover_choose);
            } else {
                iv_img_add.setImageURI(topicJson.icon);

            }
        }
    }

}
