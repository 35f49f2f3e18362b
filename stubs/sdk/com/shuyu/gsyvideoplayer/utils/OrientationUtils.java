// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which is not served: turns the player's screen with the phone while system auto-rotate is on.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private final Activity mActivity;
    private final OrientationEventListener mOrientationEventListener;
    private int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * videoPlayer is ignored in this stub, while the library's class keeps the player and updates
     * it as the screen turns.
     */
    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        mActivity = activity;
        mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                boolean autoRotateOn = Settings.System.getInt(mActivity.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
                if (!autoRotateOn || rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                int orientation;
                if (rotation <= 30 || rotation >= 330) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (rotation >= 230 && rotation <= 310) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (rotation >= 50 && rotation <= 130) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else {
                    return;
                }
                if (orientation != mScreenOrientation) {
                    mScreenOrientation = orientation;
                    mActivity.setRequestedOrientation(orientation);
                }
            }
        };
        mOrientationEventListener.enable();
    }

    public void releaseListener() {
        mOrientationEventListener.disable();
    }
}
