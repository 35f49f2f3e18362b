/*
 * Layout ids kept as source-only constants. Each one serves as a comment row's view type, because
 * CommentAdapter returns an item's type field as its view type and the detail screen sets that
 * field to these layouts.
 */
package vip.mark.read.ui.post.comment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import vip.mark.read.R;

/**
 * 评论列表的条目类型（布局 id）
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Comment {
    int COMMENT_TIP = R.layout.item_comment_top_post;
    int COMMENT_POST_WEB = R.layout.item_comment_post_web;
    int COMMENT_HEADER = R.layout.item_comment_header;
    int COMMENT_MY = R.layout.item_my_comment;
    int COMMENT_ITEM = R.layout.item_comment;
    int COMMENT_REPLY_ALL = R.layout.item_comment_reply_all;
    int COMMENT_EMPTY = R.layout.item_empty;
    int COMMENT_POST = R.layout.item_comment_post;
}
