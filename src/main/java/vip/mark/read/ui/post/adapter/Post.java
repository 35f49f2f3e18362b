/*
 * Gives each post view type as the layout resource id of its row. Source retention keeps the
 * annotation only in source, so only the int constants are used at run time.
 */
package vip.mark.read.ui.post.adapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import vip.mark.read.R;

@Retention(RetentionPolicy.SOURCE)
public @interface Post {
    /**
     * Each value is a layout id and so is distinct from the others; a post's type field is meant
     * to hold one of them.
     */
    int POST_VIDEO = R.layout.item_post_video;
    int POST_DESC = R.layout.item_post_desc;
    int POST_ARTICLE = R.layout.item_post_article1;
    int POST_TEXT = R.layout.item_post_text;
    int POST_WIDE_PIC = R.layout.item_post_wide_pic;
    int POST_LONG_PIC = R.layout.item_post_long_pic;
    int POST_RICH = R.layout.item_post_rich;
    int POST_FOLLOW_POST_EMPTY = R.layout.item_follow_post_empty;
}
