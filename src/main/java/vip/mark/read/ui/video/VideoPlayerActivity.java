/*
 * Plays one video in a full-screen activity whose address arrives as the "video" intent extra
 * written by open. Before super.onCreate the window is extended into the display notch and made
 * translucent. initViews then reads the extra and, if present, sets up and starts the player.
 * Orientation changes swap which overlay controls are visible, and the lifecycle methods pause,
 * resume and release the player.
 */
package vip.mark.read.ui.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.OnClick;

import cn.xiaochuan.sys.notch.NotchCompat;

import com.jude.swipbackhelper.SwipeUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.welvovik.gsy_player.PostVideoPlayer;

import vip.mark.read.R;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.utils.FastClickUtils;

public class VideoPlayerActivity extends BaseActivity {

    @BindView(R.id.iv_full_back)
    View iv_full_back;
    @BindView(R.id.fl_top)
    View fl_top;
    @BindView(R.id.layout_bottom)
    View layout_bottom;

    PostVideoPlayer videoPlayer;
    OrientationUtils orientationUtils;
    private String video;

    /**
     * The extra key "video" must match the key initViews reads, or the player is never created.
     */
    public static void open(Context context, String video) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("video", video);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null && NotchCompat.getInstance().hasNotchInScreen(window)) {
            NotchCompat.getInstance().setWindowLayoutFillNotch(window, true);
        }
        SwipeUtils.convertActivityToTranslucent(this, new SwipeUtils.PageTranslucentListener() {
            @Override
            public void onPageTranslucent() {

            }
        });
        // The notch and translucency settings are applied before this call.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        video = getIntent().getStringExtra("video");
        // Without the extra, init is skipped and videoPlayer and orientationUtils stay null, which
        // is why every later use checks for null first.
        if (video != null) {
            init();
        }
    }

    private void init() {
        videoPlayer = (PostVideoPlayer) findViewById(R.id.post_video_player);
        // The boolean asks the player to cache while playing, and the title is left empty.
        videoPlayer.setUp(video, true, "");
        videoPlayer.setIsTouchWiget(false);
        orientationUtils = new OrientationUtils(VideoPlayerActivity.this, videoPlayer);
        videoPlayer.startPlayLogic();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait shows the top bar and hides the full-screen back button, and landscape does the
        // reverse. Any other orientation value leaves the views as they are.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fl_top.setVisibility(View.VISIBLE);
            iv_full_back.setVisibility(View.GONE);
            layout_bottom.setBackground(getResources().getDrawable(R.drawable.bg_play_option));
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fl_top.setVisibility(View.GONE);
            iv_full_back.setVisibility(View.VISIBLE);
            layout_bottom.setBackground(getResources().getDrawable(R.drawable.bg_play_land_option));
        }
    }

    @OnClick({R.id.back, R.id.iv_full_back})
    public void onClick(View view) {
        // Clicks act only when isFastClick returns true, and both buttons lead to the same back
        // handling.
        if (FastClickUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.back:
                case R.id.iv_full_back:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onVideoResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases every video held by the shared manager, not just this activity's player.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onBackPressed() {
        if (videoPlayer != null) {
            // Callbacks are cleared before finishing so no player event reaches the closing
            // activity.
            videoPlayer.setVideoAllCallBack(null);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume-up is forwarded to the player and still passed to super. Other keys, including
        // volume-down, go only to super.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && videoPlayer != null) {
            videoPlayer.volumeUp();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_play;
    }
}
