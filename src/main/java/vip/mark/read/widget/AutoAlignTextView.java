/*
 * A text view that chooses its own alignment after each layout pass. With no listener set, text
 * that fits on one line is centred and longer text is aligned to the start. With a listener set,
 * the listener is handed the view and makes the whole decision instead.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 自动排列
 */
public class AutoAlignTextView extends AppCompatTextView {

    private OnLayoutListener onLayoutListener;

    public AutoAlignTextView(Context context) {
        super(context);
    }

    public AutoAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoAlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setOnLayoutListener(OnLayoutListener listener) {
        this.onLayoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The line count is read only after super.onLayout, because it depends on the layout just
        // computed; before that it can report zero lines, which would pick centring.
        if (this.onLayoutListener == null) {
            if (getLineCount() <= 1) {
                this.setGravity(Gravity.CENTER);
            } else {
                this.setGravity(Gravity.START);
            }
            //设置对齐方式
        } else {
            this.onLayoutListener.onLayout(this);
        }
    }

    public interface OnLayoutListener {
        void onLayout(TextView textView);
    }
}
