/*
 * Builds a spannable from body text plus a trailing clickable run, colours that run, and forwards
 * taps on it to a listener held in a field.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import vip.mark.read.R;
import vip.mark.read.widget.post.LinkMovementClickMethod;

/**
 * 文字后面跟一段可点击的链接文字（如 "查看原文"、"《用户协议》"）
 */
public class PostSourceTextView extends AppCompatTextView {

    private View.OnClickListener onReadClickListener;

    public PostSourceTextView(Context context) {
        super(context);
    }

    public PostSourceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostSourceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param text     正文
     * @param readText 正文后面可点击的文字
     */
    public void setNewText(String text, String readText) {
        // The clickable span covers only the appended text: for text "abc" and readText "more" it
        // spans 3 to 7.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = builder.length();
        builder.append(readText);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The listener is read at tap time, so it may be set before or after setNewText.
                // With no listener set, the tap is ignored.
                if (onReadClickListener != null) {
                    onReadClickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link styling with colour CM and no underline.
                ds.setColor(ContextCompat.getColor(getContext(), R.color.CM));
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
        // A TextView only delivers taps to a ClickableSpan when it has a link-handling movement
        // method. The zero highlight colour hides the tint shown behind a tapped span.
        setMovementMethod(LinkMovementClickMethod.getInstance());
        setHighlightColor(0);
    }

    public void setOnReadClickListener(View.OnClickListener onReadClickListener) {
        this.onReadClickListener = onReadClickListener;
    }
}
