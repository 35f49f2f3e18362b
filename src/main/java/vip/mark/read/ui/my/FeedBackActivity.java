/*
 * Feedback screen that shows a contact id and a QR image read from a JSON string cached in the
 * common preferences under "feedback_group". The user can copy the id, save the QR image to the
 * gallery after a storage permission check, or open the FeedbackAPI screen once its key and secret
 * are fetched from CfgApi. The backJson field is filled once in initViews and read by the click
 * handlers. It stays null when the preference is missing or does not parse, and then copy and save
 * do nothing.
 */
package vip.mark.read.ui.my;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import vip.mark.aop.permission.CheckPermission;
import vip.mark.aop.permission.PermissionItem;
import vip.mark.aop.permission.PermissionListener;
import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.cfg.CfgApi;
import vip.mark.read.json.cfg.CfgAliIdJson;
import vip.mark.read.json.cfg.FendBackJson;
import vip.mark.read.manager.PathManager;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.utils.CopyUtils;
import vip.mark.read.utils.FileEx;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.SDProgressHUD;
import vip.mark.read.widget.StretchedImageView;
import vip.mark.read.widget.bigImage.ImageDownloadTarget;
import vip.mark.read.widget.glide.GlideApp;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.iv_ewm)
    StretchedImageView iv_ewm;
    @BindView(R.id.tv_wx_num)
    TextView tv_wx_num;
    @BindView(R.id.tv_save_qr_code)
    TextView tv_save_qr_code;

    private CfgApi cfgApi = new CfgApi();
    /**
     * Parsed feedback contact data; null when nothing valid was cached.
     */
    private FendBackJson backJson;

    public static void open(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fend_back;
    }

    @Override
    protected void initViews() {
        // Without a cached string no views are filled, and the id text and image keep their layout
        // defaults.
        String jsonStr = AppInstances.getCommonPreference().getString("feedback_group", null);
        if (!TextUtils.isEmpty(jsonStr)) {
            backJson = JSON.parseObject(jsonStr, FendBackJson.class);
            if (backJson != null) {
                tv_wx_num.setText(StringUtil.notNull(backJson.wx));
                GlideApp.with(this)
                       .load(backJson.qr_code)
                       .diskCacheStrategy(DiskCacheStrategy.ALL)
                       .into(iv_ewm);
            }
        }
        // Html.fromHtml is used only to underline the save label.
        tv_save_qr_code.setText(Html.fromHtml("<u>保存二维码至相册</u>"));
    }

    @OnClick({R.id.meun_fendback, R.id.tv_copy, R.id.tv_save_qr_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.meun_fendback:
                // The user id is attached as extra feedback info only when signed in (id > 0). A
                // JSONException is just logged, and the feedback screen still opens.
                if (AccountManager.getInstance().getId() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("h_mid", AccountManager.getInstance().getId());// 用户Id
                        FeedbackAPI.setAppExtInfo(jsonObject);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // Key and secret are fetched on every tap. The feedback screen opens only when the
                // response has both a non-empty app_key and a non-empty app_secret; otherwise
                // onNext does nothing visible.
                cfgApi.cfgAliId()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ProgressSubscriber<CfgAliIdJson>(this, true, true) {
                            @Override
                            public void onNext(CfgAliIdJson json) {
                                if (json != null && !TextUtils.isEmpty(json.app_key) && !TextUtils.isEmpty(json.app_secret)) {
                                    FeedbackAPI.init(AppController.getInstance(), json.app_key, json.app_secret);
                                    FeedbackAPI.setTranslucent(false);
                                    FeedbackAPI.openFeedbackActivity();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
                break;
            case R.id.tv_copy:
                if (backJson == null) {
                    break;
                }
                CopyUtils.copyTxt(backJson.wx);
                ToastUtil.showLENGTH_SHORT(R.string.copy_success, 1);
                break;
            case R.id.tv_save_qr_code:
                onSavePermission();
                break;
            default:
                break;
        }
    }

    private void onSavePermission() {
        // Asks for both storage permissions with the listed prompt texts; onSave runs only on
        // grant, and a denial does nothing.
        PermissionItem permissionItem = new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .deniedMessage(getString(R.string.turn_on_the_following_permissions))
                .needGotoSetting(true)
                .rationalButton(getString(R.string.determine))
                .rationalMessage(getString(R.string.turn_on_storage_to_download_images))
                .runIgnorePermission(true)
                .settingText(getString(R.string.go_to));
        CheckPermission.instance(FeedBackActivity.this).check(permissionItem, new PermissionListener() {
            @Override
            public void permissionGranted() {
                onSave();
            }

            @Override
            public void permissionDenied() {
            }
        });
    }

    private void onSave() {
        if (backJson == null) {
            return;
        }
        SDProgressHUD.showProgressHUB(FeedBackActivity.this);
        // The suffix comes from the first extension found anywhere in the URL, checked in the
        // order png, jpg, webp, bmp, gif, jpeg, with .jpg as the default. So "a.jpeg" ends in the
        // jpeg branch because ".jpeg" does not contain ".jpg", while "x.png?f=.jpg" gets .png
        // because png is tested first.
        String suffix = ".jpg";
        if (backJson.qr_code.contains(".png")) {
            suffix = ".png";
        } else if (backJson.qr_code.contains(".jpg")) {
            suffix = ".jpg";
        } else if (backJson.qr_code.contains(".webp")) {
            suffix = ".webp";
        } else if (backJson.qr_code.contains(".bmp")) {
            suffix = ".bmp";
        } else if (backJson.qr_code.contains(".gif")) {
            suffix = ".gif";
        } else if (backJson.qr_code.contains(".jpeg")) {
            suffix = ".jpeg";
        }
        // The file name is the current milliseconds plus the suffix, joined directly onto the save
        // directory string.
        final String savePath = PathManager.instance().getSavePicDir() + System.currentTimeMillis() + suffix;
        // downloadOnly delivers the image as a File, which is copied to savePath inside the
        // callback.
        GlideApp.with(FeedBackActivity.this).downloadOnly().load(backJson.qr_code).into(new ImageDownloadTarget(backJson.qr_code) {
            @Override
            public void onResourceReady(@NonNull File resource, Transition<? super File> transition) {
                super.onResourceReady(resource, transition);
                FileEx.copyFile(resource, savePath);
                // The toast, HUD dismissal and broadcast are posted to the main thread through an
                // Rx worker.
                AndroidSchedulers.mainThread()
                        .createWorker()
                        .schedule(new Action0() {
                            @Override
                            public void call() {
                                ToastUtil.showLENGTH_SHORT(R.string.image_download_success, 1);
                                SDProgressHUD.dismiss(FeedBackActivity.this);
                                String url = "file://" + savePath;
                                if (savePath != null) {
                                    // The media scanner broadcast lets the gallery pick up the
                                    // newly copied file.
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri = Uri.parse(url);
                                    intent.setData(uri);
                                    sendBroadcast(intent);
                                }
                            }
                        });
            }

            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onProgress(int p) {

            }

            @Override
            public void onDownloadFinish() {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // On failure a toast is shown and the HUD is dismissed on the main thread; no file
                // is written.
                super.onLoadFailed(errorDrawable);
                AndroidSchedulers.mainThread()
                        .createWorker()
                        .schedule(new Action0() {
                            @Override
                            public void call() {
                                ToastUtil.showLENGTH_SHORT(R.string.image_download_failure);
                                SDProgressHUD.dismiss(FeedBackActivity.this);
                            }
                        });
            }
        });
    }
}
