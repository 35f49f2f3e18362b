/*
 * Renders a comment reply as "name1：content" or "name1  回复  name2：content", with each leading name
 * made a clickable span and the whole string passed through PostCommentSpanUtil.changeText and
 * then truncated to fit. A click on the view reports type 0 to the listener, the first name
 * reports type 1, the second name type 2, and a long press reports onLongClick. setNewText is the
 * entry point: it switches on LinkMovementMethod so the name spans get touches, and clears the
 * shared spanList before each changeText call.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import vip.mark.read.R;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.widget.post.PostCommentSpanUtil;

/**
 * 评论的回复文字
 */

public class CommentReplyTextView extends AppCompatTextView {

    /**
     * Placed between the two names; its length, 6 chars, is added to the first name's length to
     * find where the second name starts.
     */
    private final static String sReplyNamePrefix = "  回复  ";
    private final static String sReplyNameSuffix = "：";

    /**
     * Reused across calls; cleared before every changeText call so entries from an earlier text do
     * not carry over.
     */
    private List<PostCommentSpanUtil.SpanData> spanList = new ArrayList<>();
    private CommentReplyTextView.OnMemberClickListener onMemberClickListener;
    private PostCommentSpanUtil postCommentSpan = new PostCommentSpanUtil();

    public CommentReplyTextView(Context context) {
        super(context);
        init();
    }

    public CommentReplyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentReplyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        // Long replies end with an ellipsis when they exceed the view's line limit.
        setEllipsize(TextUtils.TruncateAt.END);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMemberClickListener != null) {
                    // Type 0 stands for a click on the view itself rather than on a name span.
                    onMemberClickListener.onClick(0);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onMemberClickListener != null) {
                    onMemberClickListener.onLongClick();
                }
                // Returning true consumes the long press so it is not also handled as a plain
                // click.
                return true;
            }
        });
    }

    public void setOnMemberClickListener(CommentReplyTextView.OnMemberClickListener onMemberClickListener){
        this.onMemberClickListener = onMemberClickListener;
    }

    /**
     * Span over the first name; it forwards type 1 and paints the name in CM_1 with no underline.
     */
    private class Member1NameSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (onMemberClickListener != null) {
                onMemberClickListener.onClick(1);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            int color = getResources().getColor(R.color.CM_1);
            ds.setUnderlineText(false);
            ds.setColor(color);
        }

    }

    /**
     * Same as the first name's span but forwards type 2 for the second name.
     */
    private class Member2NameSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (onMemberClickListener != null) {
                onMemberClickListener.onClick(2);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            int color = getResources().getColor(R.color.CM_1);
            ds.setUnderlineText(false);
            ds.setColor(color);
        }

    }

    public void setNewText(String content, String nickname1, String nickname2){
        // Without LinkMovementMethod the ClickableSpans would get no touches; the transparent
        // highlight hides the pressed-span background.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);

        // With no first name only the content is converted and no name spans are added.
        if(TextUtils.isEmpty(nickname1)){
            spanList.clear();
            setText(postCommentSpan.changeText(getContext(), content, spanList));
        }else{
            String text = "";
            if(TextUtils.isEmpty(nickname2)){
                text = nickname1 + sReplyNameSuffix + content;

                spanList.clear();
                text = postCommentSpan.changeText(getContext(), text, spanList);

                // Available width is screen width less 96dp; truncateText returns true with a
                // shortened string ending in "..." when the text would need more than maxLines at
                // that width.
                int width = UIUtils.getScreenWidth() - UIUtils.dpToPx(96.0f);
                Pair<Boolean, String> result = UIUtils.truncateText(text, getPaint(), width, TextViewCompat.getMaxLines(this), "...");
                if(result.first){
                    text = result.second;
                }

                SpannableString spanText = new SpannableString(text);

                Member1NameSpan memberNameSpan = new Member1NameSpan();
                // The end is clamped with Math.min so a string truncated shorter than the name
                // still gives a span inside its bounds.
                spanText.setSpan(memberNameSpan, 0, Math.min(nickname1.length(), spanText.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                setText(spanText);
            }else{
                text = nickname1 + sReplyNamePrefix + nickname2 + sReplyNameSuffix + content;

                spanList.clear();
                text = postCommentSpan.changeText(getContext(), text, spanList);

                int width = UIUtils.getScreenWidth() - UIUtils.dpToPx(96.0f);
                Pair<Boolean, String> result = UIUtils.truncateText(text, getPaint(), width, TextViewCompat.getMaxLines(this), "...");
                if(result.first){
                    text = result.second;
                }

                SpannableString spanText = new SpannableString(text);

                Member1NameSpan memberNameSpan = new Member1NameSpan();
                spanText.setSpan(memberNameSpan, 0, Math.min(nickname1.length(), spanText.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                Member2NameSpan memberNameSpan2 = new Member2NameSpan();
                // For "Ann" and "Bo" the second span starts at 3 + 6 = 9 and ends at 11; both ends
                // are clamped to the truncated text's length.
                spanText.setSpan(memberNameSpan2, Math.min(nickname1.length() + sReplyNamePrefix.length(), spanText.length()), Math.min(nickname1.length() + sReplyNamePrefix.length() + nickname2.length(), spanText.length()),  Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                setText(spanText);
            }
        }
    }

    /**
     * type is 0 for the view body, 1 for the first name and 2 for the second name.
     */
    public interface OnMemberClickListener{

        void onClick(int type);

        void onLongClick();

    }
}
