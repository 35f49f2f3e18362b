/*
 * Shows one image block of rich post content in a list row. ButterKnife fills img_thum, and bind
 * loads the item's img_tiny address into it, or a bundled placeholder drawable when that string is
 * null or empty.
 */
package vip.mark.read.ui.post.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import vip.mark.read.R;
import vip.mark.read.json.phototext.RichContentJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.widget.glide.GlideImageView;

/**
 * 图文内容中的图片
 */
public class RichImgHolder extends BaseViewHolder<RichContentJson> {
    @BindView(R.id.img_thum)
    GlideImageView img_thum;

    public RichImgHolder(View itemView) {
        super(itemView);
    }

    public RichImgHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bind(RichContentJson data, int pos) {
        if (!TextUtils.isEmpty(data.img_tiny)) {
            img_thum.setImageURI(data.img_tiny);
        }else {
            img_thum.setImageResource(R.drawable.bg_img_placeholder);
        }
    }
}
