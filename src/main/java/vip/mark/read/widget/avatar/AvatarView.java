/*
 * Inflates an avatar layout. From a member, it loads the picture and shows the ring view only when
 * the member has unread activity.
 */
package vip.mark.read.widget.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import vip.mark.read.R;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.widget.glide.GlideImageView;

/**
 * 用户头像：圆形头像，有未读动态时外面套一圈渐变色环（ffl_view），右下角角标 iv_v
 */
public class AvatarView extends FrameLayout {

    public GlideImageView wiv_avatar;
    public ImageView iv_v;
    /**
     * The views are public fields so callers can reach the badge iv_v, which setUser does not
     * touch.
     */
    public View ffl_view;

    public AvatarView(Context context) {
        super(context);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_avatar_view, this);
        wiv_avatar = (GlideImageView) findViewById(R.id.wiv_avatar);
        iv_v = (ImageView) findViewById(R.id.iv_v);
        ffl_view = findViewById(R.id.ffl_view);
    }

    public void setUser(MemberJson member) {
        wiv_avatar.setImageURI(member.avatar);
        // Any non-zero act_un_read counts as unread. Selected state and visibility are set
        // together, so otherwise the ring is GONE and unselected.
        boolean unread = member.act_un_read != 0;
        ffl_view.setSelected(unread);
        ffl_view.setVisibility(unread ? VISIBLE : GONE);
    }
}
