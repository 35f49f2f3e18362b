/*
 * Turns comment text that holds "<pivot_at_user user={...}>"-style mention tags with a JSON
 * payload into plain display text, where each valid tag becomes "@nick ". For each tag it
 * replaces, it records a SpanData with the label's offsets in the returned text and a
 * RealValueJson pairing the uid with the shown label. MemberSpan draws mention text in a set color
 * without an underline.
 */
package vip.mark.read.widget.post;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.regex.Matcher;

import vip.mark.read.R;
import vip.mark.read.utils.YDPatterns;
import vip.mark.read.widget.PostCommentEditText;

public class PostCommentSpanUtil {

    /**
     * 改变评论字符串为可显示的
     *
     * @param source
     * @param spanList
     * @return 显示文本
     */
    public String changeText(String source, List<SpanData> spanList) {
        return changeText(null, source, spanList);
    }

    /**
     * 改变评论字符串为可显示的
     *
     * @param context
     * @param source
     * @param spanList
     * @return 显示文本
     */
    public String changeText(Context context, String source, List<SpanData> spanList) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        String content = source;
        // The loop runs once per tag counted in the original text. Each pass looks at the first
        // tag still present, since a successful replacement removes the tag it handled.
        int countAt = getCount(content, "<pivot_at_user user={");
        for (int i = 0; i < countAt; i++) {
            int firstStart = content.indexOf("<pivot_at_user user={");
            int firstEnd = content.indexOf("<pivot_at_user user={", firstStart + "<pivot_at_user user={".length());
            // The slice runs from this tag up to the next tag, or to the end of the text if no tag
            // follows, so the regex cannot match across two mentions.
            String split = firstEnd == -1 ? content.substring(firstStart) : content.substring(firstStart, firstEnd);
            Matcher matcher = YDPatterns.POST_COMMENT_REGULAR.matcher(split);
            if (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                String atStr = split.substring(start, end);
                // The JSON is cut from the first "{" to the last "}" of the match, so any nested
                // braces stay inside it.
                String jsonStr = atStr.substring(atStr.indexOf("{"), atStr.lastIndexOf("}") + 1);
                JSONObject jsonObject;
                try {
                    // If the JSON is malformed or parses to null, the tag is skipped and left in
                    // the text unchanged.
                    jsonObject = JSON.parseObject(jsonStr);
                } catch (RuntimeException e) {
                    continue;
                }
                if (jsonObject == null) {
                    continue;
                }
                // Both uid and nick must be present and non-empty; otherwise the tag also stays in
                // the text.
                boolean valid = jsonObject.containsKey("uid") && jsonObject.containsKey("nick");
                valid = valid && !TextUtils.isEmpty(jsonObject.getString("uid")) && !TextUtils.isEmpty(jsonObject.getString("nick"));
                if (valid) {
                    String realVal = jsonObject.getString("uid");
                    String showVal = "@" + jsonObject.getString("nick") + " ";
                    // Text before the tag is kept and the label is placed at the tag's start. The
                    // text after that is kept from the point the match length (end - start) past
                    // firstStart.
                    content = content.substring(0, firstStart) + showVal + content.substring(end + firstStart - start);

                    int startIndex = firstStart;
                    // For example, nick "Tom" gives "@Tom ", so the span covers firstStart to
                    // firstStart + 5 in the rewritten content, end exclusive.
                    int endIndex = firstStart + showVal.length();
                    PostCommentEditText.RealValueJson realValueJson = new PostCommentEditText.RealValueJson(realVal, showVal);
                    SpanData data = new SpanData(startIndex, endIndex, realValueJson);
                    // With a null list, the text is still rewritten but no spans are collected.
                    if (spanList != null) {
                        spanList.add(data);
                    }
                }
            }
        }
        return content;
    }

    //计算source字符串中包含s字符串的个数
    private int getCount(String source, String s) {
        if (source.indexOf(s) == -1) {
            return 0;
        } else {
            return (getCount(source.substring(source.indexOf(s) + s.length()), s)) + 1;
        }
    }

    /**
     * Pairs a mention's start (inclusive) and end (exclusive) offsets in the text returned by
     * changeText with its uid and label.
     */
    public static class SpanData {
        public int start;
        public int end;
        public PostCommentEditText.RealValueJson valueJson;

        public SpanData(int start, int end, PostCommentEditText.RealValueJson valueJson) {
            this.start = start;
            this.end = end;
            this.valueJson = valueJson;
        }
    }

    public static class MemberSpan extends ClickableSpan {

        private Context context;
        private String uid;

        public MemberSpan(Context context, String uid) {
            this.context = context;
            this.uid = uid;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the superclass paint settings, then sets the mention color to CM_1 and turns
            // off the underline.
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.CM_1));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
        }
    }
}
