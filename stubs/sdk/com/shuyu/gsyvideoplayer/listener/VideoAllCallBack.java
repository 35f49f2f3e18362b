// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which is not served: what a player tells its owner (the app only hands it null).
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
