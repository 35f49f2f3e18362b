/*
 * Makes ClickableSpans in a TextView fire only when the finger lifts within 500 ms of pressing the
 * same span. Pressing a span selects its text range and consumes the touch. A touch outside any
 * span clears the selection and falls through to the normal link handling. One shared instance
 * comes from getInstance.
 */
package vip.mark.read.widget.post;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkMovementClickMethod extends LinkMovementMethod {

    /**
     * Press-to-release window in milliseconds.
     */
    private static final long CLICK_DELAY = 500;

    /**
     * Instance state, so every TextView using the shared instance shares this press time.
     */
    private long lastClickTime;
    private static LinkMovementClickMethod sInstance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Moves the touch point from view coordinates into text-layout coordinates by removing
            // padding and adding scroll, so the line and offset lookups match the visible text.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Finds the spans that cover the character under the finger. Only the first one is
            // used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Example: DOWN at 1000 ms and UP at 1400 ms gives 400 < 500, so the span
                    // fires. An UP at 1600 ms does not fire but is still consumed below.
                    if ((System.currentTimeMillis() - lastClickTime) < CLICK_DELAY) {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));

                    lastClickTime = System.currentTimeMillis();
                }
                // Returning true keeps the parent method from also handling a touch on a span.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Creates the instance lazily on the first call and returns the same one afterwards.
     */
    public static LinkMovementClickMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkMovementClickMethod();
        }
        return sInstance;
    }

}
