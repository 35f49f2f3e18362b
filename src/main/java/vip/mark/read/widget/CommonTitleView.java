/*
 * Inflates a reusable title bar into this FrameLayout, binds its children through ButterKnife and
 * applies optional XML attributes that fill in the title, left and right images and texts, and
 * divider visibility. Each content setter makes its target child VISIBLE before filling it, and
 * the instance-returning setters can be chained. Clicks on the four side views all reach onClick,
 * which runs only when FastClickUtils.isFastClick returns true. It then routes left clicks to the
 * left listener or, with none set, to the host Activity's back handling, and routes right clicks
 * to the right listener.
 */
package vip.mark.read.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vip.mark.read.R;
import vip.mark.read.utils.FastClickUtils;

/**
 * 通用头部
 */

public class CommonTitleView extends FrameLayout {


    @BindView(R.id.iv_left)
    public ImageView iv_left;
    @BindView(R.id.tv_title)
    public TextView mTitleTextView;
    @BindView(R.id.iv_right)
    public ImageView iv_right;
    @BindView(R.id.tv_left)
    public TextView tv_left;
    @BindView(R.id.tv_right)
    public TextView tv_right;
    @BindView(R.id.view_line)
    public View view_line;

    /**
     * When null, a left click falls back to calling onBackPressed on the Context, so the Context
     * must then be an Activity or the cast fails.
     */
    private OnClickListener leftClickListener;//左边按钮点击事件
    private OnClickListener rightClickListener;//右边按钮点击事件



    public CommonTitleView(@NonNull Context context) {
        super(context);
        initView(null);
    }

    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Inflation must come before ButterKnife.bind because binding looks up the inflated children
     * by id. The styleable values are read by position (0 for the line, 1 to 4 for the side images
     * and texts, 5 for the title), so their order in the CommonTitleView styleable must match.
     */
    private void initView(AttributeSet attrs) {

        LayoutInflater.from(getContext()).inflate(R.layout.layout_common_title, this);

        ButterKnife.bind(this);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommonTitleView);
            setTitle(typedArray);//titleMsg
            setLeftImg(typedArray);//leftImg
            setRightImg(typedArray);//rightImg
            setLeftText(typedArray);//leftText
            setRightText(typedArray);//rightText
            // The raw int goes straight to setVisibility, so the attribute must hold a View
            // visibility constant: 0 is VISIBLE, 4 INVISIBLE and 8 GONE, and a missing attribute
            // defaults to 0, which leaves the line shown.
            view_line.setVisibility(typedArray.getInt(0,0));//viewLine
            typedArray.recycle();
        }
    }

    /**
     * Clicks from both the image and the text on one side share a branch, so either view triggers
     * the same listener.
     */
    @OnClick({R.id.iv_left, R.id.iv_right, R.id.tv_left, R.id.tv_right})
    public void onClick(View view) {
        if(FastClickUtils.isFastClick()){ // 是否快速点击
            switch (view.getId()) {
                case R.id.iv_left:
                case R.id.tv_left:
                    if (leftClickListener != null)
                        leftClickListener.onClick(view);
                    else
                        ((Activity) getContext()).onBackPressed();
                    break;
                case R.id.iv_right:
                case R.id.tv_right:
                    // With no right listener the click is silently ignored; the right side has no
                    // default action.
                    if (rightClickListener != null)
                        rightClickListener.onClick(view);
                    break;
            }
        }
    }

    private void setTitle(TypedArray typedArray) {
        setTitleMsg(typedArray.getString(5));
    }

    public void setTitleMsg(String titleMsg) {
        mTitleTextView.setText(titleMsg);
    }

    /**
     * The int overload treats its argument as a string resource id, not as a number to display.
     */
    public void setTitleMsg(int titleMsg) {
        mTitleTextView.setText(titleMsg);
    }

    /**
     * When the attribute is absent the drawable is null and iv_left keeps whatever visibility the
     * layout gives it.
     */
    public void setLeftImg(TypedArray typedArray) {
        Drawable drawable = typedArray.getDrawable(1);
        if (drawable != null)
            setLeftImg(drawable);
    }

    public CommonTitleView setLeftImg(Drawable drawable) {
        iv_left.setVisibility(VISIBLE);
        iv_left.setImageDrawable(drawable);
        return this;
    }

    public CommonTitleView setLeftImg(@DrawableRes int drawable) {
        iv_left.setVisibility(VISIBLE);
        iv_left.setImageResource(drawable);
        return this;
    }

    /**
     * A null or empty string is skipped, so an empty leftText attribute never forces tv_left
     * visible.
     */
    public void setLeftText(TypedArray typedArray) {
        String text = typedArray.getString(2);
        if (!TextUtils.isEmpty(text)) {
            setLeftText(text);
        }
    }

    public CommonTitleView setLeftText(String text) {
        tv_left.setVisibility(VISIBLE);
        tv_left.setText(text);
        return this;
    }

    public CommonTitleView setLeftText(@StringRes int text) {
        tv_left.setVisibility(VISIBLE);
        tv_left.setText(text);
        return this;
    }

    /**
     * Reads the drawable at index 3; as on the left side, a missing value leaves iv_right
     * untouched.
     */
    public void setRightImg(TypedArray typedArray) {

        Drawable drawable = typedArray.getDrawable(3);
        if (drawable != null)
            setRightImg(drawable);
    }

    public CommonTitleView setRightImg(Drawable drawable) {
        iv_right.setVisibility(VISIBLE);
        iv_right.setImageDrawable(drawable);
        return this;
    }

    public CommonTitleView setRightImg(@DrawableRes int drawable) {
        iv_right.setVisibility(VISIBLE);
        iv_right.setImageResource(drawable);
        return this;
    }

    /**
     * Reads index 4 and skips null or empty text, mirroring setLeftText.
     */
    public void setRightText(TypedArray typedArray) {
        String text = typedArray.getString(4);
        if (!TextUtils.isEmpty(text)) {
            setRightText(text);
        }
    }

    public CommonTitleView setRightText(String text) {
        tv_right.setVisibility(VISIBLE);
        tv_right.setText(text);
        return this;
    }

    public CommonTitleView setRightText(@StringRes int text) {
        tv_right.setVisibility(VISIBLE);
        tv_right.setText(text);
        return this;
    }

    /**
     * Passing null restores the default back-press behaviour for left clicks.
     */
    public CommonTitleView setLeftClickListener(OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        return this;
    }

    /**
     * Passing null makes right clicks do nothing again.
     */
    public CommonTitleView setRightClickListener(OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

}
