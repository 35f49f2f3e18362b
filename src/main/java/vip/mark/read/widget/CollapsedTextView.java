/*
 * Shows a string either in full or cut to a set number of lines with an ellipsis, and lets callers
 * switch between the two forms. setShowText waits for the next layout pass, measures the text
 * against the view's content width, stores a shortened copy and shows the form that matches the
 * collapsed flag. setCollapsed later swaps between that stored copy and the full text. A listener
 * is told whether truncation happened, so a caller can decide whether to show an expand control.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewTreeObserver;

import vip.mark.read.resource.utils.UIUtils;

/**
 * 可折叠文本
 */

public class CollapsedTextView extends AppCompatTextView {

    private static final String TAG = "vip.mark.read.widget.CollapsedTextView";
    /**
     * Three dots and two ideographic spaces; its length is used to find where the original text is
     * cut.
     */
    private static final String ELLIPSE = "...\u3000\u3000";
    public int maxLine = 3;
    private boolean collapsed = true;
    /**
     * Only set after a layout pass finds the text too long, so it may be null or belong to earlier
     * text.
     */
    private CharSequence collapsedCs;
    private String text;

    public CollapsedTextView(Context context) {
        super(context);
    }

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public TextPaint getPaint() {
        return super.getPaint();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Calling this before the layout pass has run, or when the text fit, shows a null or stale
     * collapsed value.
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        if(collapsed){
            setText(collapsedCs);
        }else{
            setText(text);
        }
    }

    public void setShowText(String text){
        this.text = text;
        if(maxLine > 0){
            // Width is zero before layout, so measuring waits for a layout pass; the listener
            // removes itself so it runs only once.
            this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    CollapsedTextView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    TextPaint textPaint = getPaint();

                    textPaint.measureText(text);
                    int width = getWidth() - getPaddingRight() - getPaddingLeft();
                    Pair<Boolean, String> pair = UIUtils.truncateText(text, textPaint, width, maxLine, ELLIPSE);
                    if(pair.first){
                        // If the returned string has 40 characters, the 5-character ellipsis
                        // leaves a 35-character prefix of the original text.
                        int textLength = pair.second.length() - ELLIPSE.length();
                        StringBuilder sb = new StringBuilder(text.substring(0, textLength)).append(ELLIPSE);
                        collapsedCs = sb.toString();
                        if(collapsed){
                            setText(collapsedCs);
                        }else{
                            if(onShowDownListener != null){
                                onShowDownListener.showDown(false);
                            }
                            setText(text);
                        }
                        // Whenever truncation happened, the last call passes true, even after the
                        // false call in the expanded branch.
                        if(onShowDownListener != null){
                            onShowDownListener.showDown(true);
                        }
                    }else{
                        setText(text);
                        if(onShowDownListener != null){
                            onShowDownListener.showDown(false);
                        }
                    }
                }
            });
        }else{
            // A non-positive maxLine turns off truncation.
            setText(text);
            if(onShowDownListener != null){
                onShowDownListener.showDown(false);
            }
        }
    }

    private OnShowDownListener onShowDownListener;

    public void setOnShowDownListener(OnShowDownListener onShowDownListener) {
        this.onShowDownListener = onShowDownListener;
    }

    public interface OnShowDownListener{
        void showDown(boolean show);
    }


}
