/*
 * Renders a post as its highlighted summary plus one thumbnail of the first image, sized by the
 * image's aspect ratio. The base size is 0.325 of the screen width less 30dp. The aspect ratio
 * then picks which side gets that size and how the other side is derived. A missing image, or one
 * with a non-positive width or height, hides the thumbnail.
 */
package vip.mark.read.ui.post.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import vip.mark.read.R;
import vip.mark.read.json.phototext.RichContentJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.utils.ColorUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.widget.glide.GlideCropImageView;

/**
 * 宽图/长图
 */
public class PostWideAndLongPicHolder extends PostBaseHolder {

    @BindView(R.id.img_thum)
    GlideCropImageView img_thum;

    public PostWideAndLongPicHolder(View itemView) {
        super(itemView);
    }

    public PostWideAndLongPicHolder(ViewGroup parent, int viewType) {
        super(parent, viewType);
    }

    @Override
    public void bind(PostJson post,int position) {
        super.bind(post,position);
        if (!TextUtils.isEmpty(post.summary)) {
            String new_title = post.summary.
                    replaceAll("<em>", "<font color=\"" + ColorUtils.getRGBString(ContextCompat.getColor(itemView.getContext(), R.color.CM)) + "\">").
                    replaceAll("</em>", "</font>");
            tv_title.setText(Html.fromHtml(new_title));
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        if (!ListUtils.isEmpty(post.imgs)) {
            RichContentJson json = post.imgs.get(0);
            // Both sides must be positive. This also keeps the ratio from dividing by zero.
            if ( json.width > 0 && json.height > 0) {
                img_thum.setVisibility(View.VISIBLE);
                float imgHeight,imgWidth;
                // The limits 1.778 and 0.5625 are 16:9 and 9:16. Worked case: on a 1080 px screen
                // where dpToPx(30f) gives 90 px, the base is 990 × 0.325 = 321.75.
                float ratio = json.width * 1.0f / json.height;
                //16:9  9:16
                if (ratio > 1.778f) {//超宽了
                    imgHeight = (UIUtils.getScreenWidth() - UIUtils.dpToPx(30f)) * 0.325f;
                    imgWidth = 1.778f * imgHeight;
                    img_thum.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (json.width > json.height) {
                    imgHeight = (UIUtils.getScreenWidth() - UIUtils.dpToPx(30f)) * 0.325f;
                    imgWidth = ratio * imgHeight;
                    img_thum.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }else if (ratio > 0.5625f){
                    imgWidth = (UIUtils.getScreenWidth() - UIUtils.dpToPx(30f)) * 0.325f;
                    imgHeight = imgWidth / ratio;
                    img_thum.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }else {
                    // An image taller than 9:16 is capped at a 9:16 box, 321×572 in the worked
                    // case. It uses the MATRIX scale type instead of centre cropping.
                    imgWidth = (UIUtils.getScreenWidth() - UIUtils.dpToPx(30f)) * 0.325f;
                    imgHeight = 1.778f * imgWidth;
                    img_thum.setScaleType(ImageView.ScaleType.MATRIX);
                }
                // The existing layout params are changed in place, so requestLayout is needed for
                // the new size to take effect. The casts to int drop the fraction.
                ViewGroup.LayoutParams params = img_thum.getLayoutParams();
                params.width = (int) imgWidth;
                params.height = (int) imgHeight;
                img_thum.requestLayout();
                img_thum.setImageURI(json.img_tiny);
            } else {
                img_thum.setVisibility(View.GONE);
            }
        } else {
            img_thum.setVisibility(View.GONE);
        }
    }
}
