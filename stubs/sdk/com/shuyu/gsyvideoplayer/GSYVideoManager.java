// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which is not served: keeps the one player that is playing, as the real manager owns the one media player.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {
    private static GSYBaseVideoPlayer sCurrentPlayer;

    /**
     * Called by a player that starts: the one that played before is stopped.
     */
    public static void setCurrentPlayer(GSYBaseVideoPlayer player) {
        if (sCurrentPlayer != null && sCurrentPlayer != player) {
            sCurrentPlayer.release();
        }
        sCurrentPlayer = player;
    }

    public static void releaseAllVideos() {
        if (sCurrentPlayer != null) {
            sCurrentPlayer.release();
            sCurrentPlayer = null;
        }
    }
}
