/*
 * Inflates a single GlideImageView and loads a member's avatar into it. When the member is null,
 * it falls back to that view's default image.
 */
package vip.mark.read.widget.avatar;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import vip.mark.read.R;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.widget.glide.GlideImageView;

/**
 * 列表/评论里的圆形用户头像，setUser(null) 显示占位图
 */
public class MiddleAvatarView extends FrameLayout {

    public GlideImageView wiv_avatar;

    public MiddleAvatarView(Context context) {
        super(context);
        init();
    }

    public MiddleAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MiddleAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_middle_avatar_view, this);
        wiv_avatar = (GlideImageView) findViewById(R.id.wiv_avatar);
    }

    /**
     * The same resource is used while loading and on failure.
     */
    public void setPlaceholderImage(@DrawableRes int resId) {
        wiv_avatar.placeholder(resId).error(resId);
    }

    /**
     * A null member sets the image directly without starting a URL load. A non-null member hands
     * its avatar URL to GlideImageView.
     */
    public void setUser(MemberJson member) {
        if (member == null) {
            wiv_avatar.setImageResource(wiv_avatar.defaultImage);
            return;
        }
        wiv_avatar.setImageURI(member.avatar);
    }
}
