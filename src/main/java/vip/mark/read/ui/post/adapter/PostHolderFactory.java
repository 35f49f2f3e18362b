/*
 * Maps a view type to the ViewHolder that renders that kind of post. The view type is itself a
 * layout resource id, and each holder is built with that id so it inflates the matching layout.
 * The adapter calls generateViewHolder from its create step. Any value that matches no known
 * layout falls back to the article holder.
 */
package vip.mark.read.ui.post.adapter;

import android.view.ViewGroup;

import vip.mark.read.R;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.ui.base.BaseViewHolder;

public class PostHolderFactory {

    /**
     * 根据布局类型创建对应的ViewHolder，未知类型按文章处理
     * @param type
     * @return
     */
    public static BaseViewHolder generateViewHolder(ViewGroup parent, int type){
        BaseViewHolder<PostJson> viewHolder;
        switch (type) {
            case R.layout.item_post_desc://图文
                viewHolder = new PostDescHolder(parent, type);
                break;
            // Wide and long pictures share one holder class. They still differ by the layout id
            // passed in, and that holder sizes the image itself.
            case R.layout.item_post_wide_pic://宽图
            case R.layout.item_post_long_pic://长图
                viewHolder = new PostWideAndLongPicHolder(parent, type);
                break;
            case R.layout.item_post_text://文字
                viewHolder = new PostTextHolder(parent, type);
                break;
            case R.layout.item_post_video://视频
                viewHolder = new PostVideoHolder(parent, type);
                break;
            case R.layout.item_post_rich://多图
                viewHolder = new PostRichHolder(parent, type);
                break;
            case R.layout.item_post_article1://文章
                viewHolder = new PostArticleHolder(parent, type);
                break;
            case R.layout.item_follow_post_empty:
                viewHolder = new EmptyPostHolder(parent, type);
                break;
            default:
                // The fallback passes the article layout id rather than the unknown type. For
                // example, a type of 0 still inflates item_post_article1 instead of handing an
                // invalid layout id to the holder.
                viewHolder = new PostArticleHolder(parent, R.layout.item_post_article1);
                break;
        }
        return viewHolder;
    }
}
