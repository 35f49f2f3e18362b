// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which is not served: the player the app's own players extend; they give the layout (getLayoutId) and the start button's look (updateStartImage).
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public abstract class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
