/*
 * Runs the launch screen: it applies a full-screen theme, hides system bars unless the screen has
 * a notch, and caches a font-scaled HTML template in AppController. Once LaunchProxy reports back,
 * handleSplashOver chooses the route. Shared plain text containing a web address, or a "youdian"
 * deep link, opens MainActivity at once. Otherwise the Lottie animation plays if more than 20
 * hours have passed since it last played, or MainActivity opens after a short pause.
 */
package vip.mark.read.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.xiaochuan.sys.notch.NotchCompat;

import com.airbnb.lottie.LottieAnimationView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import skin.support.SkinCompat;

import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.common.LaunchProxy;
import vip.mark.read.manager.StatReport;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.utils.FontUtils;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.tv_open_ad)
    TextView tv_open_ad;
    @BindView(R.id.animation_view)
    LottieAnimationView animation_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the notch layout flag are set before super.onCreate and setContentView so
        // that they take effect when the window decor is created.
        setTheme(R.style.WelcomeStyle);
        Window window = getWindow();
        if (NotchCompat.getInstance().hasNotchInScreen(window)) {
            NotchCompat.getInstance().setWindowLayoutFillNotch(window, true);
        }

        SkinCompat.setNavigationColor(this, R.color.CB);
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());
        hideNavigationBar(window);
        ButterKnife.bind(this);

        initViews();
    }

    protected void initViews() {
        // The route is only chosen inside this callback, so nothing leaves the splash until
        // LaunchProxy calls onResult.
        LaunchProxy.check(this, new LaunchProxy.OnFinishedListener() {
            @Override
            public void onResult() {
                    handleSplashOver();
            }
        });

        StatReport.init(AppController.getInstance());

        // When both densities are equal, scale is 0.5, so the body font becomes 17.0 and the title
        // font 23.0; a larger scaled density grows both in proportion.
        float scale = UIUtils.sScaledPixelDensity / UIUtils.sPixelDensity / 2;
        // The template is built only while resHtml is empty, so it is computed once and reused
        // from AppController afterwards.
        if (TextUtils.isEmpty(AppController.getInstance().resHtml)) {
            String html = FontUtils.getFromAssets()
                    .replaceAll("<text-font></text-font>", String.valueOf(34.0f * scale))
                    .replaceAll("<title-font></title-font>", String.valueOf(46.0f * scale));
            AppController.getInstance().resHtml = html;
        }

    }

    private void hideNavigationBar(Window window){
        // 刘海屏适配 保留系统状态栏
        if (NotchCompat.getInstance().hasNotchInScreen(window)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            //隐藏虚拟按键
            final View decorView = window.getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // If the fullscreen flag has been cleared, for example when the user reveals
                    // the bars, the same flag value is applied again so the bars hide once more.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void handleSplashOver(){
        String type = getIntent().getType();
        if (Intent.ACTION_SEND.equals(getIntent().getAction())
                && TextUtils.equals(type, "text/plain")){
            String content = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            Pattern p = Pattern.compile("(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*");
            Matcher m = p.matcher(content == null ? "" : content);
            if (m.find()) {
                String url = m.group(0);
                if (!TextUtils.isEmpty(url)) {
                    MainActivity.open(this, url, true);
                    finish();
                } else {
                    initApp();
                }
            } else {
                initApp();
            }
        }else {
            Uri uri = getIntent().getData();
            // A deep link passes its full URI string with false, while shared text passes the
            // extracted address with true.
            if(uri != null && uri.getScheme().equals("youdian")) {
                MainActivity.open(this, uri.toString(), false);
                finish();
            } else {
                long startTime = AppInstances.getCommonPreference().getLong("splash_start_animation_time", 0L);
                long nowTime = System.currentTimeMillis();
                // Twenty hours is 72,000,000 ms. The default of 0 means the first launch always
                // plays the animation, and the saved time restarts the window only when the
                // animation plays.
                if (nowTime - startTime > 20 * 60 * 60 * 1000){
                    initApp();
                    AppInstances.getCommonPreference().edit().putLong("splash_start_animation_time", System.currentTimeMillis()).apply();
                } else {
                    animation_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.open(SplashActivity.this);
                            overridePendingTransition(0, R.anim.activity_out);
                            finish();
                        }
                    }, 200);
                }
            }
        }
    }

    private void initApp(){
        // The timeline is fixed and does not depend on the animation's length: playback starts
        // after 250 ms, and MainActivity opens after 2500 ms.
        animation_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                animation_view.playAnimation();
            }
        }, 250);
        tv_open_ad.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.open(SplashActivity.this);
                overridePendingTransition(0, R.anim.activity_out);
                finish();
            }
        }, 2500);
    }

    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }
}
