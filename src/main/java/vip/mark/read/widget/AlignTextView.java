/*
 * Lays out text itself instead of using TextView's layout. onMeasure splits the text into lines
 * that fit the content width and records which line ends each paragraph, and onDraw paints those
 * lines, spreading the spare width of every non-final line between code points so both edges line
 * up. Breaking steps by code point, keeping surrogate pairs whole, and avoids splitting runs of
 * ASCII letters and digits.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 两端对齐的 TextView：按宽度自行断行，每段最后一行左对齐，其余行把剩余空间平均分到字与字之间
 */
public class AlignTextView extends AppCompatTextView {

    /**
     * 断好的行（测量后可读）
     */
    public List<String> lines = new ArrayList<>();
    /**
     * 每段最后一行的下标，这些行不拉伸
     */
    private List<Integer> tailLines = new ArrayList<>();
    /**
     * Cached in onMeasure and used as the baseline step between drawn lines.
     */
    private float lineHeight;

    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        breakLines(width);
        lineHeight = getLineHeight();

        if (getText().length() > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int count = Math.min(lines.size(), getMaxLines());
            // The height is replaced only when there is text and the parent did not fix the
            // height. For example, 5 lines at lineHeight 20.5 with 8px top and bottom padding
            // gives ceil(102.5) + 16 = 119, which is then raised to the minimum height and clamped
            // to an AT_MOST limit.
            int height = (int) Math.ceil(count * lineHeight) + getCompoundPaddingTop() + getCompoundPaddingBottom();
            height = Math.max(height, getSuggestedMinimumHeight());
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    private void breakLines(int width) {
        lines.clear();
        tailLines.clear();
        if (width <= 0) {
            return;
        }
        String text = getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextPaint paint = getPaint();
        // The -1 limit keeps trailing empty strings, so "a" followed by two newlines yields three
        // paragraphs, two of them empty.
        for (String paragraph : text.split("\n", -1)) {
            int length = paragraph.length();
            int start = 0;
            int index = 0;
            float lineWidth = 0;
            while (index < length) {
                int next = index + Character.charCount(paragraph.codePointAt(index));
                float charWidth = paint.measureText(paragraph, index, next);
                // A break happens only after the line holds at least one code point, so a glyph
                // wider than the whole line still gets its own line and the loop moves on.
                if (lineWidth + charWidth > width && index > start) {
                    int end = index;
                    if (isWordChar(paragraph.charAt(index - 1)) && isWordChar(paragraph.charAt(index))) {
                        // 不把英文单词从中间断开
                        int space = paragraph.lastIndexOf(' ', index - 1);
                        if (space >= start) {
                            end = space + 1;
                        }
                    }
                    lines.add(paragraph.substring(start, end));
                    start = end;
                    index = end;
                    lineWidth = 0;
                    continue;
                }
                lineWidth += charWidth;
                index = next;
            }
            // Adds the remainder, or a single empty line for an empty paragraph so blank lines
            // keep their height.
            if (start < length || length == 0) {
                lines.add(paragraph.substring(start));
            }
            tailLines.add(lines.size() - 1);
        }
    }

    private static boolean isWordChar(char c) {
        // Only ASCII letters and digits count, so CJK text can break between any two characters.
        return c < 128 && Character.isLetterOrDigit(c);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getText().length() == 0) {
            // 画 hint
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        float left = getCompoundPaddingLeft();
        float width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so subtracting it puts the first baseline one ascent below the top
        // padding.
        float y = getCompoundPaddingTop() - fm.ascent;
        int count = Math.min(lines.size(), getMaxLines());
        for (int i = 0; i < count; i++) {
            String line = lines.get(i);
            int codePoints = line.codePointCount(0, line.length());
            if (tailLines.contains(i) || codePoints <= 1) {
                canvas.drawText(line, left, y, paint);
            } else {
                // The spare width is split over the gaps between code points. A width of 300, text
                // of 270 and 7 code points give 6 gaps of 5, so the last glyph ends at the right
                // edge.
                float gap = (width - paint.measureText(line)) / (codePoints - 1);
                float x = left;
                int index = 0;
                while (index < line.length()) {
                    int next = index + Character.charCount(line.codePointAt(index));
                    canvas.drawText(line, index, next, x, y, paint);
                    x += paint.measureText(line, index, next) + gap;
                    index = next;
                }
            }
            y += lineHeight;
        }
    }
}
