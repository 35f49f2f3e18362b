package vip.mark.read.widget.indicator.msg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import vip.mark.read.R;
import vip.mark.read.widget.indicator.IMeasurablePagerTitleView;

/**
 * 消息中心标题项：标题文字，右侧红底白字显示未读数
 */
public class MsgIndicatorTitleView extends LinearLayout implements IMeasurablePagerTitleView {
    private TextView title;
    private TextView tv_num;
    private int mSelectedColor;
    private int mNormalColor;

    public MsgIndicatorTitleView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setMaxLines(1);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tv_num = new TextView(context);
        tv_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv_num.setTextColor(Color.WHITE);
        tv_num.setGravity(Gravity.CENTER);
        tv_num.setMinWidth((int) (16 * density));
        tv_num.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.CR));
        background.setCornerRadius(8 * density);
        tv_num.setBackground(background);
        tv_num.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * density));
        lp.leftMargin = (int) (4 * density);
        addView(tv_num, lp);

        mSelectedColor = ContextCompat.getColor(context, R.color.CM);
        mNormalColor = ContextCompat.getColor(context, R.color.CT_2);
    }

    public void setText(String text) {
        title.setText(text);
    }

    /**
     * 未读数，0 时隐藏
     */
    public void setMsgNum(int num) {
        if (num > 0) {
            tv_num.setText(num > 99 ? "99+" : String.valueOf(num));
            tv_num.setVisibility(View.VISIBLE);
        } else {
            tv_num.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        title.setTextColor(mSelectedColor);
        title.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        title.setTextColor(mNormalColor);
        title.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public int getContentLeft() {
        return getLeft() + title.getLeft();
    }

    @Override
    public int getContentTop() {
        return getTop() + title.getTop();
    }

    @Override
    public int getContentRight() {
        return getLeft() + title.getRight();
    }

    @Override
    public int getContentBottom() {
        return getTop() + title.getBottom();
    }
}
