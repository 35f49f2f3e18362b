// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which is not served: what a player tells its owner.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {

    /**
     * The video started playing; objects are the title and the player.
     */
    void onPrepared(String url, Object... objects);
}
