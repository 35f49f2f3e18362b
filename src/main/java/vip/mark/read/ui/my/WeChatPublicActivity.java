/*
 * Shows a member's WeChat public account name, ID and QR code from a MemberJson passed in the
 * launch intent, lets the user copy the name or ID, and saves the QR image to the device. Saving
 * runs as a chain: a click checks that the URL is non-empty, onSavePermission asks for storage
 * permissions, and only on grant does onSave show a progress HUD. It then downloads the image
 * through Glide, copies the file into the picture directory and asks the media scanner to index
 * it. The memberJson field is set once in initViews and read by every later step.
 */
package vip.mark.read.ui.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

import vip.mark.aop.permission.CheckPermission;
import vip.mark.aop.permission.PermissionItem;
import vip.mark.aop.permission.PermissionListener;
import vip.mark.read.R;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.manager.PathManager;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.utils.CopyUtils;
import vip.mark.read.utils.FileEx;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.SDProgressHUD;
import vip.mark.read.widget.StretchedImageView;
import vip.mark.read.widget.bigImage.ImageDownloadTarget;
import vip.mark.read.widget.glide.GlideApp;

public class WeChatPublicActivity extends BaseActivity {
    /**
     * Intent extra key; open writes the member under it and initViews reads it back as a
     * Parcelable.
     */
    public static final String INTENT_MEMBER = "memberJson";
    @BindView(R.id.tv_wx_name)
    TextView tv_wx_name;
    @BindView(R.id.tv_wx_id)
    TextView tv_wx_id;
    @BindView(R.id.tv_save_qr_code)
    TextView tv_save_qr_code;
    @BindView(R.id.iv_ewm)
    StretchedImageView iv_ewm;

    public static void open(Context context, MemberJson member) {
        Intent intent = new Intent(context, WeChatPublicActivity.class);
        intent.putExtra(INTENT_MEMBER, member);
        context.startActivity(intent);
    }

    private MemberJson memberJson;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wechat_public;
    }

    @Override
    protected void initViews() {
        // The extra may be absent; then the labels and image stay as laid out, though the save
        // link text below is still set.
        memberJson = getIntent().getParcelableExtra(INTENT_MEMBER);
        if (memberJson != null) {
            tv_wx_id.setText(StringUtil.notNull(memberJson.wechat_id));
            tv_wx_name.setText(StringUtil.notNull(memberJson.wechat_name));
            // DiskCacheStrategy.ALL caches the source data on disk, so the later downloadOnly load
            // of the same URL may be served from that cache.
            GlideApp.with(this)
                    .load(memberJson.wechat_qr_code)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_ewm);
        }
        // Wraps the label in <u> so Html.fromHtml renders it underlined, like a link.
        tv_save_qr_code.setText(Html.fromHtml("<u>保存二维码至相册</u>"));
    }

    /**
     * One handler serves three views and routes by ID; the binding class wires each of these
     * clicks to it.
     */
    @OnClick({R.id.tv_copy_id, R.id.tv_copy_name, R.id.tv_save_qr_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_copy_id:
                CopyUtils.copyTxt(memberJson.wechat_id);
                ToastUtil.showLENGTH_SHORT(R.string.copy_success, 1);
                break;
            case R.id.tv_copy_name:
                CopyUtils.copyTxt(memberJson.wechat_name);
                ToastUtil.showLENGTH_SHORT(R.string.copy_success, 1);
                break;
            case R.id.tv_save_qr_code:
                // A null or empty QR URL makes the save click do nothing, with no message.
                if (!TextUtils.isEmpty(memberJson.wechat_qr_code)) {
                    onSavePermission();
                }
                break;
        }
    }

    private void onSavePermission() {
        // Both storage permissions are requested together; the builder sets the texts for the
        // rationale and denial dialogs and enables a jump to the settings screen.
        PermissionItem item = new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .deniedMessage(getString(R.string.turn_on_the_following_permissions))
                .needGotoSetting(true)
                .rationalButton(getString(R.string.determine))
                .rationalMessage(getString(R.string.turn_on_storage_to_download_images))
                .runIgnorePermission(true)
                .settingText(getString(R.string.go_to));

        // onSave runs only from permissionGranted; on denial nothing happens, and because the
        // progress HUD is shown inside onSave, no spinner is left open.
        CheckPermission.instance(this).check(item, new PermissionListener() {
            @Override
            public void permissionGranted() {
                onSave();
            }

            @Override
            public void permissionDenied() {

            }
        });
    }

    /**
     * The HUD is shown before the download starts and stays up until one of the download callbacks
     * dismisses it.
     */
    private void onSave() {
        SDProgressHUD.showProgressHUB(this);

        String path;
        // ".jpg" is the fallback when the URL contains none of the known extensions.
        String ext = ".jpg";
        // Matching is a substring test in this fixed order, so the first hit wins: "qr.webp" gives
        // ".webp", "a.png?x=.jpg" gives ".png", and "b.jpeg" does not contain ".jpg", so it falls
        // through to ".jpeg".
        if (memberJson.wechat_qr_code.contains(".png")) {
            ext = ".png";
        } else if (memberJson.wechat_qr_code.contains(".jpg")) {
            ext = ".jpg";
        } else if (memberJson.wechat_qr_code.contains(".webp")) {
            ext = ".webp";
        } else if (memberJson.wechat_qr_code.contains(".bmp")) {
            ext = ".bmp";
        } else if (memberJson.wechat_qr_code.contains(".gif")) {
            ext = ".gif";
        } else if (memberJson.wechat_qr_code.contains(".jpeg")) {
            ext = ".jpeg";
        }

        // The file name is the current time in milliseconds plus the chosen extension, appended
        // directly to the save directory string, so two saves in the same millisecond would
        // produce the same path.
        path = PathManager.instance().getSavePicDir() + System.currentTimeMillis() + ext;

        // Anonymous target that receives the downloaded file; its start, finish and progress hooks
        // are left empty.
        ImageDownloadTarget target = new ImageDownloadTarget(memberJson.wechat_qr_code) {
            @Override
            public void onDownloadFinish() {
            }

            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onResourceReady(@NonNull File resource, Transition<? super File> transition) {
                super.onResourceReady(resource, transition);
                // Glide's cached file is copied to the gallery path before the main-thread work is
                // scheduled, so the toast and the media scan follow the copy call.
                FileEx.copyFile(resource, path);
                // Schedules the toast and HUD dismissal on the Android main thread, so those UI
                // calls run there whichever thread invoked this callback.
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        ToastUtil.showLENGTH_SHORT(R.string.image_download_success, 1);
                        SDProgressHUD.dismiss(WeChatPublicActivity.this);
                        String newPath = "file://" + path;
                        if (null != path) {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.parse(newPath);
                            intent.setData(uri);
                            WeChatPublicActivity.this.sendBroadcast(intent);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // On failure the HUD is also dismissed on the main thread, so the spinner does not
                // stay up after an error.
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        ToastUtil.showLENGTH_SHORT(R.string.image_download_failure);
                        SDProgressHUD.dismiss(WeChatPublicActivity.this);
                    }
                });
            }
        };
        // downloadOnly fetches the image to a File instead of decoding a bitmap, and that File is
        // what onResourceReady copies.
        GlideApp.with(this)
                .downloadOnly()
                .load(memberJson.wechat_qr_code)
                .into(target);
    }
}
