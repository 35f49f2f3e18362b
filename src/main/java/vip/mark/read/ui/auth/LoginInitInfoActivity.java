/*
 * Collects a nickname, a gender and a cropped avatar from a newly logged-in user, then registers
 * them with the server before handing success back to the caller. The flow runs in this order:
 * pick an image, crop it, validate the form, upload the avatar, send the account init request with
 * the uploaded URI, save the account locally and finish. The picked and cropped image state lives
 * in temp, pendingItem and mHasBeCroppedPicUri, and gender is kept in its own field. Every change
 * to these re-evaluates checkRegionLogin, which drives the enter button's selected look.
 */
package vip.mark.read.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zhihu.matisse.ResultItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.account.AccountApi;
import vip.mark.read.bean.LocalMedia;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.account.UserAccountJson;
import vip.mark.read.manager.PathManager;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.selectmedia.MatisseHelper;
import vip.mark.read.upload.IndexProgressCallback;
import vip.mark.read.upload.UploadFinishNewsCallback;
import vip.mark.read.upload.UploaderNews;
import vip.mark.read.utils.FileEx;
import vip.mark.read.widget.SDProgressHUD;
import vip.mark.read.widget.glide.ImageLoaderUtils;
import vip.xiaochuan.image.crop.Crop;

public class LoginInitInfoActivity extends BaseActivity {

    public static final int REQUEST_CODE_PICTURE = 100;
    /**
     * Request code that open uses with startActivityForResult, so the caller's onActivityResult
     * sees this code once RESULT_OK is set after a successful init.
     */
    public static final int kRequestInitInfoLogin = 101;
    public static final String INTENT_USERACCOUNT = "UserAccountJson";
    @BindView(R.id.wiv_cover)
    ImageView wiv_cover;

    @BindView(R.id.tv_enter)
    TextView tv_enter;

    @BindView(R.id.et_nick)
    EditText et_nick;

    @BindView(R.id.tv_swtich_man)
    TextView tv_swtich_man;
    @BindView(R.id.tv_swtich_woman)
    TextView tv_swtich_woman;
    private AccountApi accountApi = new AccountApi();
    private UserAccountJson userAccountJson;
    /**
     * The avatar item that is ready for upload. It is set only after a crop result or after the
     * crop-launch fallback, and checkRegionLogin and init both require it to be non-null.
     */
    private ResultItem temp;
    /**
     * Holds the picked item while the crop screen is open, so that the crop result can rewrite its
     * path to the cropped file.
     */
    private ResultItem pendingItem;
    private Uri mHasBeCroppedPicUri;


    /**
     * The account is passed as a Parcelable extra and read back in initViews, and its mid and
     * token are needed later by updateInitInfo.
     */
    public static void open(Activity activity, UserAccountJson userAccountJson) {
        Intent intent = new Intent(activity, LoginInitInfoActivity.class);
        intent.putExtra(INTENT_USERACCOUNT, userAccountJson);
        activity.startActivityForResult(intent, kRequestInitInfoLogin);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_init_info;
    }

    @Override
    protected void initViews() {
        // Simulates a tap on the man button so that gender starts at 2 with the matching styling.
        // The enter button stays unselected because the nickname is still empty.
        tv_swtich_man.performClick();
        userAccountJson = getIntent().getParcelableExtra(INTENT_USERACCOUNT);

        // Posts the keyboard request on the nickname field's queue with a 300 ms delay rather than
        // calling it directly.
        et_nick.postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.showSoftInput(et_nick, LoginInitInfoActivity.this);
            }
        }, 300);
    }

    @OnTextChanged(value = R.id.et_nick, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable str) {
        // Recomputes the enter button's selected state on every edit, so clearing the nickname
        // deselects it again.
        tv_enter.setSelected(checkRegionLogin());
    }

    @OnClick({R.id.iv_left, R.id.tv_enter, R.id.wiv_cover, R.id.tv_swtich_man, R.id.tv_swtich_woman})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_enter:
                init();
                break;
            case R.id.tv_swtich_man:
                // Man maps to 2 and woman maps to 1. This value is sent unchanged to initInfo, and
                // 0 means no choice has been made yet.
                gender = 2;
                tv_enter.setSelected(checkRegionLogin());
                tv_swtich_man.setTextColor(ContextCompat.getColor(this, R.color.CM));
                tv_swtich_woman.setTextColor(ContextCompat.getColor(this, R.color.CT_5));

                Drawable d1 = ContextCompat.getDrawable(this, R.mipmap.ic_sign_man_hl);
                Drawable d2 = ContextCompat.getDrawable(this, R.mipmap.ic_sign_woman);

                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv_swtich_man, d1, null, null, null);
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv_swtich_woman, d2, null, null, null);
                break;
            case R.id.tv_swtich_woman:
                gender = 1;
                tv_enter.setSelected(checkRegionLogin());
                tv_swtich_man.setTextColor(ContextCompat.getColor(this, R.color.CT_5));
                tv_swtich_woman.setTextColor(ContextCompat.getColor(this, R.color.CR_2));

                Drawable d3 = ContextCompat.getDrawable(this, R.mipmap.ic_sign_man);
                Drawable d4 = ContextCompat.getDrawable(this, R.mipmap.ic_sign_woman_hl);

                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv_swtich_man, d3, null, null, null);
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv_swtich_woman, d4, null, null, null);

                break;
            case R.id.wiv_cover:
                MatisseHelper.openForSingleStaticImageSelect(this, REQUEST_CODE_PICTURE);
                break;
        }
    }

    public boolean checkRegionLogin() {
        // True only when the trimmed nickname is non-empty, an avatar is ready and a gender is
        // chosen. For example, a nickname of "  " trims to empty and gives false.
        return TextUtils.isEmpty(et_nick.getText().toString().trim()) || temp == null || gender == 0 ? false : true;
    }

    /**
     * Stays at 0 until a gender button is clicked, although initViews always clicks the man button
     * first.
     */
    private int gender;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A cancelled picker or crop screen, or a null result Intent, leaves all state unchanged.
        if (resultCode == Activity.RESULT_OK && result != null) {
            if (requestCode == REQUEST_CODE_PICTURE) {

                List<ResultItem> list = MatisseHelper.obtainResult(result);
                // Only the first item whose file exists is handled, because the method returns
                // after it. If no listed file exists, nothing changes.
                for (ResultItem resultItem : list) {
                    if (!FileEx.isFileExist(resultItem.path)) continue;
                    pendingItem = resultItem;

                    String feDst = resultItem.path;
                    try {
                        // The crop destination goes into the temp directory under the current
                        // millisecond time prefixed to the source name, for example 123456 plus
                        // photo.jpg gives 123456photo.jpg, which keeps repeated crops of the same
                        // file apart.
                        Uri sourceUri = Uri.parse("file://" + feDst);
                        File sourceFile = new File(sourceUri.getPath());
                        String dstFi = PathManager.instance().getTmpFilePath();
                        File mHasBeCroppedPicFile = new File(dstFi, System.currentTimeMillis() + sourceFile.getName());
                        Uri destinationUri = Uri.fromFile(mHasBeCroppedPicFile);

                        int width = getResources().getDisplayMetrics().widthPixels;
                        if (sourceUri.isAbsolute()) {
                            // Requests a 300 by 300 crop sized to the screen width. Its result
                            // returns through the Crop.REQUEST_CROP branch below.
                            Crop.crop(this, sourceUri, destinationUri, width, "剪裁头像", 300, 300);
                        }
                    } catch (Exception e) {
                        // If anything above throws, the uncropped original is used as the avatar
                        // directly, and no crop result will follow.
                        temp = resultItem;
                        mHasBeCroppedPicUri = Uri.parse("file://" + feDst);
                        wiv_cover.setImageURI(mHasBeCroppedPicUri);
                        ImageLoaderUtils.loadCircle(this, wiv_cover, mHasBeCroppedPicUri, R.mipmap.ic_log_in_avatar, R.mipmap.ic_log_in_avatar);
                        tv_enter.setSelected(checkRegionLogin());
                    }
                    return;
                }
            } else if (requestCode == Crop.REQUEST_CROP) {
                // result of the crop screen
                mHasBeCroppedPicUri = Crop.getOutput(result);
                // Shows the cropped file as a circle, with the default avatar image used as both
                // placeholder and error image.
                ImageLoaderUtils.loadCircle(this, wiv_cover, mHasBeCroppedPicUri, R.mipmap.ic_log_in_avatar, R.mipmap.ic_log_in_avatar);

                String outUri = mHasBeCroppedPicUri.getPath();

                // Points the pending item at the cropped file so that the upload sends the cropped
                // image rather than the original.
                if (pendingItem != null) {
                    pendingItem.path = outUri;
                    temp = pendingItem;
                }
                tv_enter.setSelected(checkRegionLogin());
            }
        }
    }

    private void uploadMedias() {

        // Relies on temp being non-null, which init checks before calling this method.
        LocalMedia localMedia = MatisseHelper.obtainLocal(temp);

        final List<LocalMedia> medias = new ArrayList<>();
        medias.add(localMedia);

        SDProgressHUD.showProgressHUB(this, R.string.uploading);

        UploaderNews uploaderNews = new UploaderNews();
        uploaderNews.upload(medias, new IndexProgressCallback() {
            @Override
            public void onUploadProgressUpdate(long current, long total, int position) {
                // Only positions inside the one-element list update the HUD. Position 0 of a
                // picture gives the uploading text, the picture label and "1/1".
                if (!(position >= medias.size() || position < 0)) {
                    if (medias.size() > 0) {
                        if (position < medias.size() && position >= 0) {
                            int type = medias.get(position).type;
                            StringBuilder stringBuilder = new StringBuilder(getString(R.string.uploading));
                            // type 1 is video
                            if (1 == type) {
                                stringBuilder.append("视频");
                            } else {
                                stringBuilder.append("图片");
                            }

                            StringBuilder s = stringBuilder.append((position + 1) + "/" + medias.size());

                            SDProgressHUD.updateMessage(LoginInitInfoActivity.this, s.toString());
                        }
                    }
                }
            }
        }, new UploadFinishNewsCallback() {
            @Override
            public void onUploadFinished(List<LocalMedia> mediaDatas) {
                // Exactly one media is uploaded, so the first returned URI is the avatar sent to
                // the server.
                updateInitInfo(mediaDatas.get(0).uri);
            }

            @Override
            public void onUploadFailed(String errorMsg) {
                // On failure the HUD is closed with no other feedback, and the form stays filled
                // in so the user can tap enter again.
                SDProgressHUD.dismiss(LoginInitInfoActivity.this);
            }
        });
    }


    /**
     * Runs when enter is tapped, even if the button is not shown as selected. An empty nickname
     * returns silently, and a missing avatar shows a toast.
     */
    private void init() {
        final String nick = et_nick.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            return;
        }

        if (TextUtils.isEmpty(nick)) {
            ToastUtil.showLENGTH_SHORT(R.string.please_input_nick);
            return;
        }

        if (temp == null) {
            ToastUtil.showLENGTH_SHORT(R.string.please_switch_avatar);
            return;
        }

        uploadMedias();
    }


    private void updateInitInfo(String avatar) {
        final String nick = et_nick.getText().toString().trim();
        // The network call runs on the IO scheduler and its callbacks run on the main thread. It
        // uses the mid and token from the account passed to open.
        accountApi.initInfo(userAccountJson.mid, userAccountJson.tokens.token, nick, avatar, gender).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<EmptyJson>(this, true, true) {
            @Override
            public void onNext(EmptyJson emptyJson) {

                // The account is stored only after the server has accepted the init info, so a
                // failed request leaves nothing saved.
                AccountManager.getInstance().saveToPreference(userAccountJson);

                Intent intent = new Intent();
                // Reports success to the activity that started this screen with
                // kRequestInitInfoLogin.
                setResult(RESULT_OK, intent);
                finish();
            }

        });
    }

}
