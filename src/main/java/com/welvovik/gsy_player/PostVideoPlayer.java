/*
 * Extends the GSY standard video player with its own layout, a mute toggle icon and custom
 * play/pause icons. During init the music stream volume sets the starting mute state, and clicks
 * on the icon flip the flag, the icon and the system stream mute together. volumeUp resets only
 * the flag and icon. updateStartImage maps the player state to the start button image.
 */
package com.welvovik.gsy_player;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class PostVideoPlayer extends StandardGSYVideoPlayer {
    ImageView iv_voice;
    /**
     * Mirrors which voice icon is shown; false unless the music stream volume was zero at init or
     * the icon was clicked into mute.
     */
    private boolean isMute;

    public PostVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public PostVideoPlayer(Context context) {
        super(context);
    }

    public PostVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_video_standard;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        iv_voice = findViewById(R.id.iv_voice);
        // A zero music volume at init counts as muted, so the closed icon is set; otherwise the
        // icon is left as the layout defines it.
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            isMute = true;
            iv_voice.setImageResource(R.drawable.ic_video_voice_close);
        }
        iv_voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the flag, the icon and the system stream mute together, so the
                // three stay in step.
                if (isMute) {
                    isMute = false;
                    iv_voice.setImageResource(R.drawable.ic_video_voice_open);
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                } else {
                    isMute = true;
                    iv_voice.setImageResource(R.drawable.ic_video_voice_close);
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }
            }
        });
    }

    /**
     * Only clears the flag and shows the open icon; the stream mute state in AudioManager is not
     * touched here.
     */
    public void volumeUp() {
        isMute = false;
        iv_voice.setImageResource(R.drawable.ic_video_voice_open);
    }

    @Override
    protected void updateStartImage() {
        ImageView imageView = (ImageView) mStartButton;
        // Only the playing state shows the pause image; error and every other state show the play
        // image.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            imageView.setImageResource(R.drawable.video_pause_normal);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            imageView.setImageResource(R.drawable.video_play_normal);
        } else {
            imageView.setImageResource(R.drawable.video_play_normal);
        }
    }
}
