/*
 * A TextView movement method that acts only on touches that land on a ClickableSpan. On a down it
 * highlights that span as the text selection, and on an up it calls the span's onClick; both
 * consume the event. A touch anywhere else clears the selection and returns false, so the view's
 * own click handling still runs. One shared instance is created on the first getInstance call.
 */
package vip.mark.read.widget.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只处理 ClickableSpan 点击的 MovementMethod：点在链接上时触发链接，
 * 点在其他文字上时不消费事件（不像 LinkMovementMethod 那样吃掉整个 TextView 的点击，也不滚动文字）
 */
public class ClickableMovementMethod extends BaseMovementMethod {

    private static ClickableMovementMethod sInstance;

    public static ClickableMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean canSelectArbitrarily() {
        // Always false, so the TextView offers no free text selection; the only selection this
        // class sets is a span's range on touch-down.
        return false;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        // Drops any selection the text already carries when the method is attached.
        Selection.removeSelection(text);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Maps view coordinates into layout coordinates: the total padding (which includes
            // compound drawables) is subtracted and the scroll is added. For example, a tap at
            // x=50 in a view with 16px left padding and no scroll lands at layout x=34.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range returns the spans that cover that offset; when several overlap,
            // only the first is used.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length > 0) {
                ClickableSpan link = links[0];
                if (action == MotionEvent.ACTION_UP) {
                    link.onClick(widget);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(link));
                }
                return true;
            }
            // A touch off any link clears a highlight left by an earlier down on a link.
            Selection.removeSelection(buffer);
        }
        return false;
    }
}
