/*
 * Wraps a CollapsedTextView with two labels, tv_open shown while collapsed and tv_down while
 * expanded, plus an optional clickable member-name prefix. The text view reports through showDown
 * whether its text can fold. That flag, isShow, decides whether a click toggles folding or goes to
 * the listener stored by the overridden setOnClickListener. The prefix span is applied only when
 * update() runs, so setMember takes effect at the next showDown or toggle.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vip.mark.read.R;

/**
 * 外层帖子描述
 */

public class CollapseLayout extends FrameLayout implements View.OnClickListener {

    @BindView(R.id.tv_desc)
    public CollapsedTextView tv_desc;

    @BindView(R.id.tv_open)
    TextView tv_open;

    @BindView(R.id.tv_down)
    TextView tv_down;

    public boolean isShow;
    private String member;
    public OnClickListener onClickListener;
    private OnClickListener onMemberClickListener;

    public CollapseLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public CollapseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CollapseLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_collapsed, this);
        // Binding right after inflation makes tv_desc non-null before the listener below is
        // attached.
        ButterKnife.bind(this);

        tv_desc.setOnShowDownListener(new CollapsedTextView.OnShowDownListener() {
            @Override
            public void showDown(boolean show) {
                isShow = show;
                if (show) {
                    if (tv_desc.isCollapsed()) {
                        tv_open.setVisibility(VISIBLE);
                        tv_down.setVisibility(GONE);
                    } else {
                        tv_open.setVisibility(GONE);
                        tv_down.setVisibility(VISIBLE);
                    }
                } else {
                    tv_open.setVisibility(GONE);
                    tv_down.setVisibility(GONE);
                }

                // The text view has just replaced its text, so the member span is applied again to
                // the new string.
                update();
            }
        });

        if (attrs != null) {
            // When attrs are present, index 2 of this styleable replaces the default of 3. If the
            // attribute is unset it becomes 0, and CollapsedTextView then skips truncation.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CollapsedTextView);// 获得这个控件对应的属性。
            tv_desc.maxLine = typedArray.getInt(2, 0);
            typedArray.recycle();
        }
    }

    @OnClick({R.id.tv_desc, R.id.tv_open, R.id.tv_down})
    @Override
    public void onClick(View v) {
        // When the text cannot fold, clicks on any of the three bound views go to the outer
        // listener instead of toggling.
        if (isShow) {
            tv_desc.setCollapsed(!tv_desc.isCollapsed());
            // setCollapsed swapped in a new string, so update() must run after it to restore the
            // member span.
            update();
            if (tv_desc.isCollapsed()) {
                tv_open.setVisibility(VISIBLE);
                tv_down.setVisibility(GONE);
            } else {
                tv_open.setVisibility(GONE);
                tv_down.setVisibility(VISIBLE);
            }
        } else if (onClickListener != null) {
            onClickListener.onClick(this);
        }
    }

    public void setText(String text) {
        tv_desc.setShowText(text);
    }

    public void setTextColor(int color) {
        tv_desc.setTextColor(color);
    }

    public void setTextSize(int size) {
        tv_desc.setTextSize(size);
        tv_open.setTextSize(size);
        tv_down.setTextSize(size);
    }

    private void update() {
        if (member != null) {
            tv_desc.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spannableString = new SpannableString(tv_desc.getText());
            MemberNameSpan span = new MemberNameSpan();
            // The span covers the member name plus one following character: member "ab" gives end
            // 3, coloring indices 0 to 2. It is skipped when the text is not longer than that,
            // which keeps the span in range.
            int end = member.length() + 1;
            if (end < tv_desc.getText().length()) {
                spannableString.setSpan(span, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_desc.setText(spannableString);
            }
        }
    }

    public void setMember(String member) {
        this.member = member;
    }

    public void setOnMemberClickListener(OnClickListener onMemberClickListener) {
        this.onMemberClickListener = onMemberClickListener;
    }

    private class MemberNameSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (onMemberClickListener != null) {
                onMemberClickListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Uses color CM_1 with no underline, replacing ClickableSpan's default link look.
            super.updateDrawState(ds);
            int color = getResources().getColor(R.color.CM_1);
            ds.setUnderlineText(false);
            ds.setColor(color);
        }

    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
