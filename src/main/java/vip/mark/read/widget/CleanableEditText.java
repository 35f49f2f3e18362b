/*
 * Edit text that uses its right compound drawable as a clear button: the icon shows while the
 * field holds text, hides on focus loss, and a touch released over it empties the field. init
 * saves that drawable once and hides it; the focus listener and the text watcher then toggle it
 * using the saved reference. After every text change, the optional caller listener receives the
 * Editable.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带有可清除按钮的edit
 */
public class CleanableEditText extends AppCompatEditText {

    private Drawable mRightDrawable;
    private boolean isHasFocus;
    OnTextAfterChangeListener onTextAfterChangeListener;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable. It must be read before setClearDrawableVisible(false)
        // nulls that slot, or the icon would be lost.
        mRightDrawable = getCompoundDrawables()[2];
        this.setOnFocusChangeListener(new FocusChangeListenerImpl());
        this.addTextChangedListener(new TextWatcherImpl());

        setClearDrawableVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean isInnerWidth;
            // The hit strip runs from the text area's right edge (width minus total right padding,
            // which includes the drawable) to the inner padding edge. While the icon is hidden the
            // two edges coincide, so no touch matches.
            isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) && (event.getX() < (getWidth() - getPaddingRight()));
            if (isInnerWidth) {
                setText("");
            }
        }
        // The event still goes to the superclass, so cursor and focus handling continue.
        return super.onTouchEvent(event);
    }

    protected void setClearDrawableVisible(boolean isVisible) {
        Drawable rightDrawable = null;
        if (isVisible) {
            rightDrawable = mRightDrawable;
        }
        // The other three slots are read back and passed through unchanged, keeping the bounds
        // they already have.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                rightDrawable,
                getCompoundDrawables()[3]);
    }

    private class FocusChangeListenerImpl implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            isHasFocus = hasFocus;

            if (isHasFocus) {
                // On gaining focus, the icon returns only if text is present.
                boolean isVisible = getText().toString().length() >= 1;
                setClearDrawableVisible(isVisible);
            } else {
                setClearDrawableVisible(false);
            }
        }
    }

    private class TextWatcherImpl implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs for every edit, including the setText("") from a touch, which hides the icon
            // again.
            boolean isVisible = getText().toString().length() >= 1;
            setClearDrawableVisible(isVisible);

            if(onTextAfterChangeListener != null){
                onTextAfterChangeListener.afterTextChanged(s);
            }
        }


    }

    public void setOnTextAfterChangeListener(OnTextAfterChangeListener onTextAfterChangeListener) {
        this.onTextAfterChangeListener = onTextAfterChangeListener;
    }

    public interface OnTextAfterChangeListener {
        void afterTextChanged(Editable s);
    }

}
