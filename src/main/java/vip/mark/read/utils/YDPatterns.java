package vip.mark.read.utils;

import java.util.regex.Pattern;

/**
 * 正则
 */
public class YDPatterns {

    /**
     * 评论中的@用户：&lt;pivot_at_user user={"uid":1,"nick":"昵称"}&gt;，可带结束标签
     */
    public static final Pattern POST_COMMENT_REGULAR =
            Pattern.compile("<pivot_at_user user=\\{[^}]*\\}>(?:[^<]*</pivot_at_user>)?");
}
