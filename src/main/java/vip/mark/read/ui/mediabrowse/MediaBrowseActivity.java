/*
 * Shows a swipeable full-screen pager of images passed in the launching intent, with one preview
 * fragment per image, and saves the current image's raw URL to the save directory. The static open
 * methods run a storage permission check and then start the activity with the list, the start
 * position and an optional Rect. onCreate makes the window translucent before setContentView, and
 * initViews then builds the fragments, wires up the pager, and on first layout plays either the
 * fragment's transformIn or a background fade. rect is the shared switch: when it is set, back
 * press uses the fragment's transformOut and finish plays no exit animation; otherwise finish
 * fades out.
 */
package vip.mark.read.ui.mediabrowse;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.xiaochuan.sys.notch.NotchCompat;

import com.jude.swipbackhelper.SwipeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.aop.permission.CheckPermission;
import vip.mark.aop.permission.PermissionItem;
import vip.mark.aop.permission.PermissionListener;
import vip.mark.read.R;
import vip.mark.read.json.img.ImageJson;
import vip.mark.read.manager.PathManager;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseParentActivity;
import vip.mark.read.widget.SDProgressHUD;

public class MediaBrowseActivity extends BaseParentActivity {
    /**
     * Read buffer for the download loop: 1024 << 4 is 16384 bytes per read.
     */
    protected static final int BUF_SIZE = 1024 << 4;

    /**
     * Intent extra keys read back in initViews; the Rect travels under the literal key "rect"
     * instead.
     */
    public static final String INTENT_POSITION = "position";
    public static final String INTENT_LIST = "list";

    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tv_position)
    TextView tv_position;
    @BindView(R.id.iv_save)
    ImageView iv_save;
    @BindView(R.id.view_alpha)
    View view_alpha;

    /**
     * Set in onClick and read on the io thread when the download request is built.
     */
    String rawUrl;          //原图url
    /**
     * A new client is created and stored here on each download.
     */
    private OkHttpClient okHttpClient;
    MediaBrowsePagerAdapter adapter;

    /**
     * Built by iniFragment in list order, so a pager index is also the list index used by the
     * position label and the save button.
     */
    private List<BasePreviewFragment> fragments = new ArrayList<>();
    private ArrayList<ImageJson> list = new ArrayList<>();
    /**
     * Source bounds from the launching screen; when non-null it selects the transform animations
     * on entry, back press and finish.
     */
    public Rect rect;
    /**
     * Set by the first transformOut so that a second back press finishes at once instead of
     * starting the exit transform again.
     */
    private boolean isTransformOut = false; //是否执行了退场动效

    /**
     * Opens without a source rectangle, so the browser enters with a background fade. The intent
     * is started only from permissionGranted, and permissionDenied does nothing.
     */
    public static void open(final Context context, final ArrayList<ImageJson> list, final int position){
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .deniedMessage(context.getString(R.string.turn_on_the_following_permissions))
                .needGotoSetting(true)
                .rationalButton(context.getString(R.string.determine))
                .rationalMessage(context.getString(R.string.turn_on_storage_to_preview_images))
                .runIgnorePermission(true)
                .settingText(context.getString(R.string.go_to));
        CheckPermission.instance(context).check(permissionItem, new PermissionListener() {
            @Override
            public void permissionGranted() {
                Intent intent = new Intent(context, MediaBrowseActivity.class);
                intent.putParcelableArrayListExtra(INTENT_LIST, list);
                intent.putExtra(INTENT_POSITION, position);
                context.startActivity(intent);
            }

            @Override
            public void permissionDenied() {
            }
        });
    }

    /**
     * Same as the other open, but it also passes rect under "rect", which makes initViews call the
     * fragment's transformIn and makes back press run transformOut.
     */
    public static void open(final Context context, final ArrayList<ImageJson> list, final int position, final Rect rect){
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .deniedMessage(context.getString(R.string.turn_on_the_following_permissions))
                .needGotoSetting(true)
                .rationalButton(context.getString(R.string.determine))
                .rationalMessage(context.getString(R.string.turn_on_storage_to_preview_images))
                .runIgnorePermission(true)
                .settingText(context.getString(R.string.go_to));
        CheckPermission.instance(context).check(permissionItem, new PermissionListener() {
            @Override
            public void permissionGranted() {
                Intent intent = new Intent(context, MediaBrowseActivity.class);
                intent.putParcelableArrayListExtra(INTENT_LIST, list);
                intent.putExtra(INTENT_POSITION, position);
                intent.putExtra("rect", rect);
                context.startActivity(intent);
            }

            @Override
            public void permissionDenied() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets the content extend into the display cutout when the screen has one.
        Window window = getWindow();
        if (window != null && NotchCompat.getInstance().hasNotchInScreen(window)) {
            NotchCompat.getInstance().setWindowLayoutFillNotch(window, true);
        }
        // The window is made translucent before super.onCreate and setContentView, so the screen
        // underneath stays visible behind the fade or transform.
        SwipeUtils.convertActivityToTranslucent(this, new SwipeUtils.PageTranslucentListener() {

            @Override
            public void onPageTranslucent() {
            }
        });

        // Turns off the default enter animation so that only the custom fade or transform plays.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_browse);
        ButterKnife.bind(this);
        initViews();

    }

    protected void initViews() {
        // With no list extra, iniFragment calls finish and the early return below skips the pager
        // setup.
        list =  getIntent().getParcelableArrayListExtra(INTENT_LIST);
        rect = getIntent().getParcelableExtra("rect");
        iniFragment(this.list);
        if(list == null) return;

        adapter = new MediaBrowsePagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);


        //第一个显示的是哪个
        final int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        // An out-of-range position leaves the pager on page 0 and keeps the label and save button
        // as the layout sets them. Example: position 2 of a 5-item list shows "3/5".
        if (position < list.size()) {
            viewPager.setCurrentItem(position);
            tv_position.setText(position + 1 + "/" + list.size());
            // Save is offered only when the image has a raw URL to download.
            if(TextUtils.isEmpty(list.get(position).raw_url)) {
                iv_save.setVisibility(View.GONE);
            } else {
                iv_save.setVisibility(View.VISIBLE);
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the label and save button in step with the swiped page, by the same rule
                // as the initial page.
                tv_position.setText(i + 1 + "/" + list.size());
                if(TextUtils.isEmpty(list.get(i).raw_url)) {
                    iv_save.setVisibility(View.GONE);
                } else {
                    iv_save.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Waits for the pager's first layout before animating, and removes itself so that it runs
        // only once.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Repeats the range check above, and also guards against a negative position.
                if(position >= adapter.getCount() || position < 0) {
                    return;
                }
                final BasePreviewFragment fragment = adapter.getItem(position);
                if(rect != null) {
                    fragment.transformIn();
                } else {
                    // Without a rect, fades the fragment's drag layout background from transparent
                    // to the dark 0x030303 over 500 ms, with alpha stepping from 0 to 255.
                    ValueAnimator animator = ValueAnimator.ofInt(0, 0xff);
                    animator.setDuration(500);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            fragment.mDragZoomLayout.setBackgroundColor(Color.argb((Integer) valueAnimator.getAnimatedValue(), 0x03, 0x03, 0x03));
                        }
                    });
                    animator.start();
                }
            }
        });
    }

    @OnClick(R.id.iv_save)
    public void onClick(final View view) {

        if(list == null) return;

        // Saves the image on the page that is currently shown.
        ImageJson url = list.get(viewPager.getCurrentItem());
        if(url == null) {
            return;
        }
        rawUrl = url.raw_url;
        // The first match wins, in the order png, jpg, webp, bmp, then gif by type 1 or ".gif";
        // otherwise ".jpg" stays. Example: a URL that contains both ".png" and ".gif" is saved as
        // .png.
        String suffix = ".jpg";
        if(rawUrl.contains(".png")) {
            suffix = ".png";
        } else if(rawUrl.contains(".jpg")) {
            suffix = ".jpg";
        } else if(rawUrl.contains(".webp")) {
            suffix = ".webp";
        } else if(rawUrl.contains(".bmp")) {
            suffix = ".bmp";
        } else if(url.type == 1 || rawUrl.contains(".gif")) {
            suffix = ".gif";
        }
        // The file name is the current time in milliseconds plus the suffix, placed in the save
        // directory.
        final String path = PathManager.instance().getSavePicDir() + System.currentTimeMillis() + suffix;
        // The body runs on the io scheduler and its Progress events are handled on the main
        // thread: type 1 when the body starts, type 2 during the copy, and type 3 after the file
        // is synced and closed.
        Observable.unsafeCreate(new Observable.OnSubscribe<Progress>() {
            @Override
            public void call(Subscriber<? super Progress> subscriber) {
                File file = new File(path);
                Request request = new Request.Builder().url(rawUrl).build();
                okHttpClient = new OkHttpClient();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    if(!response.isSuccessful()) {
                        subscriber.onError(new Exception());
                    }
                    if(response != null && response.isSuccessful()) {
                        long fileSize = response.body().contentLength();
                        // Opened in append mode on the timestamped path.
                        FileOutputStream fos = new FileOutputStream(file, true);
                        InputStream is = response.body().byteStream();
                        byte[] buf = new byte[BUF_SIZE];
                        int len;
                        int sumLen = 0;
                        long lastUpdTime = 0L;
                        long time = 0L;
                        Progress progress = new Progress();
                        progress.type = 1;
                        // OkHttp reports -1 when the length is unknown, and that value is carried
                        // into total unchanged.
                        progress.total = (int) fileSize;
                        subscriber.onNext(progress);
                        // Report progress at most every 200 ms
                        while (-1 != (len = is.read(buf))) {
                            fos.write(buf, 0, len);
                            sumLen += len;
                            time = System.currentTimeMillis();
                            // lastUpdTime starts at 0, so the first chunk read always sends a type
                            // 2 update.
                            if (time > (lastUpdTime + 200L)) {
                                progress = new Progress();
                                progress.type = 2;
                                progress.total = (int) fileSize;
                                progress.length = sumLen;
                                subscriber.onNext(progress);
                                lastUpdTime = time;
                            }
                        }
                        // Forces the written bytes to storage before type 3 is reported, so the
                        // media scan that follows reads the complete file.
                        fos.getFD().sync();
                        fos.close();
                        is.close();
                        progress = new Progress();
                        progress.type = 3;
                        subscriber.onNext(progress);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Progress>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDProgressHUD.dismiss(MediaBrowseActivity.this);
                        ToastUtil.showLENGTH_SHORT(R.string.image_download_failure);
                    }

                    @Override
                    public void onNext(Progress progress) {
                        // Type 1 shows the progress dialog and type 2 is ignored. Type 3 dismisses
                        // the dialog, shows the success message and broadcasts a media scan of the
                        // file URI so that galleries list the new image.
                        switch (progress.type) {
                            case 1:
                                SDProgressHUD.showProgressHUB(MediaBrowseActivity.this);
                                break;
                            case 2:
                                break;
                            case 3:
                                SDProgressHUD.dismiss(MediaBrowseActivity.this);
                                ToastUtil.showLENGTH_SHORT(R.string.image_download_success, 1);
                                String url = "file://"+ path;
                                if(path!=null){
                                    Intent intent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    intent.setData(Uri.parse(url));
                                    sendBroadcast(intent);
                                }
                                break;
                        }
                    }
                });

    }

    /**
     * Event passed from the download thread to the UI. total and length are byte counts, and
     * length is set only for type 2.
     */
    public static class Progress {
        int type;
        int total;
        int length;
    }

    private void download(final String url) {
    }

    @Override
    public void onBackPressed() {
        // With a source rect, the exit plays as a transform back to it; otherwise the activity
        // finishes with the fade set in finish.
        if(rect != null) {
            transformOut();
        } else {
            finish();
        }
    }

    /**
     * The first call asks the current fragment to run its exit transform. A later call, or a
     * current index outside the adapter, finishes at once.
     */
    public void transformOut() {
        if(isTransformOut) {
            finish();
            return;
        }
        isTransformOut = true;
        int currentPosition = viewPager.getCurrentItem();
        if(currentPosition < adapter.getCount()) {
            adapter.getItem(currentPosition).transformOut();
        } else {
            finish();
        }
    }

    /**
     * 添加预览的页面
     */
    protected void iniFragment(List<ImageJson> list) {
        if(list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // && binds tighter than ||, so a type 1 item becomes a gif page without any check
                // on its raw URL. Other items use a gif page only when the raw URL contains
                // ".gif". For non-gif items, a view URL containing ".bmp" makes the page load the
                // thumbnail URL instead.
                if (list.get(i).type == 1 || !TextUtils.isEmpty(list.get(i).raw_url) && list.get(i).raw_url.contains(".gif")) {
                    fragments.add(GifBrowseFragment.newInstance(list.get(i).raw_url));
                } else {
                    if(!TextUtils.isEmpty(list.get(i).view_Url) && list.get(i).view_Url.contains(".bmp")) {
                        fragments.add(ImageBrowseFragment.newInstance(list.get(i).thumb_url));
                    } else {
                        fragments.add(ImageBrowseFragment.newInstance(list.get(i).view_Url));
                    }
                }
            }
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish: a fade-out when there is no rect, and none
        // when the transform has already animated the exit.
        if(rect == null) {
            overridePendingTransition(0, R.anim.alpha_out);
        } else {
            overridePendingTransition(0, 0);
        }
    }
}
