/*
 * Shows comment text with tappable member spans and, when a reply target's nickname is given, a
 * prefixed reply-name span. setNewText rebuilds spanList through PostCommentSpanUtil.changeText
 * and attaches one MemberSpan per entry. For replies it also adds a ReplyNameSpan over the
 * nickname. Taps on the reply name reach OnMemberClickListener.onClick(true), plain taps on the
 * view reach onClick(false), and long presses reach onLongClick.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import vip.mark.read.R;
import vip.mark.read.widget.post.LinkMovementClickMethod;
import vip.mark.read.widget.post.PostCommentSpanUtil;

public class ReplyTextView extends AppCompatTextView {

    /**
     * changeText fills this on each setNewText call with start and end offsets into the rewritten
     * text. It is cleared first so spans from earlier text are not applied again.
     */
    private List<PostCommentSpanUtil.SpanData> spanList = new ArrayList<>();
    private PostCommentSpanUtil postCommentSpan = new PostCommentSpanUtil();

    private static final String sReplyNamePrefix = "回复 ";
    private static final String sReplyNameSuffix = "：";


    private OnMemberClickListener onMemberClickListener;

    public ReplyTextView(Context context) {
        super(context);
        init();
    }

    public ReplyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReplyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // The movement method is what lets ClickableSpan instances inside the text receive taps.
        // The transparent highlight keeps a tapped span from being tinted.
        setMovementMethod(LinkMovementClickMethod.getInstance());
        setHighlightColor(0x00000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMemberClickListener != null) {
                    onMemberClickListener.onClick(false);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onMemberClickListener != null) {
                    onMemberClickListener.onLongClick();
                }
                // Returning true consumes the long press even when no listener is set, so no
                // normal click follows it.
                return true;
            }
        });
    }

    public void setOnMemberClickListener(OnMemberClickListener onMemberClickListener) {
        this.onMemberClickListener = onMemberClickListener;
    }

    public void setNewText(String content, String replyNickName) {
        spanList.clear();
        if (TextUtils.isEmpty(replyNickName)) {
            // changeText may rewrite the text, so spans are applied to the string it returns, not
            // to the original content.
            content = postCommentSpan.changeText(getContext(),
                    content, spanList);
            SpannableString spannableString1 = new SpannableString(content);
            //超出文本长度的跨度不设置
            for (PostCommentSpanUtil.SpanData spanData : spanList) {
                PostCommentSpanUtil.MemberSpan clickSpan = new PostCommentSpanUtil.MemberSpan(getContext(), spanData.valueJson.uid);
                // setSpan throws for an end past the text length, so such entries are skipped
                // rather than applied.
                if (spanData.end <= content.length()) {
                    spannableString1.setSpan(clickSpan, spanData.start, spanData.end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            setText(spannableString1);
        } else {
            // Reply form: prefix, nickname, suffix, then the content. All of it goes through
            // changeText together, so member offsets refer to the combined string.
            String newContent = sReplyNamePrefix + replyNickName + sReplyNameSuffix + content;
            newContent = postCommentSpan.changeText(getContext(),
                    newContent, spanList);
            SpannableString spannableString1 = new SpannableString(newContent);
            //超出文本长度的跨度不设置
            for (PostCommentSpanUtil.SpanData spanData : spanList) {
                PostCommentSpanUtil.MemberSpan clickSpan = new PostCommentSpanUtil.MemberSpan(getContext(), spanData.valueJson.uid);
                if (spanData.end <= newContent.length()) {
                    spannableString1.setSpan(clickSpan, spanData.start, spanData.end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            ReplyNameSpan replyNameSpan = new ReplyNameSpan();
            // Offsets come from the three raw lengths, not from the rewritten text. Example:
            // nickname "Tom" gives 3 + 3 + 1 = 7, so the span runs from 3 to 7 and covers the
            // nickname and the suffix.
            int replyLen = sReplyNamePrefix.length() + replyNickName.length() + sReplyNameSuffix.length();
            spannableString1.setSpan(replyNameSpan, sReplyNamePrefix.length(), replyLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            setText(spannableString1);
        }
    }

    private class ReplyNameSpan extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            if (onMemberClickListener != null) {
                onMemberClickListener.onClick(true);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Set after super so the resource color and the removed underline override the default
            // link look.
            super.updateDrawState(ds);
            int linkColor = getResources().getColor(R.color.CM_1);
            ds.setUnderlineText(false);
            ds.setColor(linkColor);
        }
    }

    /**
     * One listener receives reply-name taps as well as taps and long presses on the rest of the
     * view.
     */
    public interface OnMemberClickListener {

        /**
         * 点击回复人时的回调
         *
         * @param reply 是否点击回复人
         */
        void onClick(boolean reply);

        //长按时的回调
        void onLongClick();

    }
}
