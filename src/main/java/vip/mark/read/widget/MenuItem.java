/*
 * A menu row that inflates its own layout and exposes the title, right-hand text and avatar views
 * as public fields. It fills the title from the mi_title XML attribute.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import vip.mark.read.R;
import vip.mark.read.widget.glide.GlideImageView;

/**
 * 设置/我的页面的菜单行：左边标题（app:mi_title），右边文字或圆形头像
 */
public class MenuItem extends FrameLayout {

    public TextView tv_title;
    public TextView tv_right;
    public GlideImageView wiv_avatar;

    public MenuItem(Context context) {
        super(context);
        init(null);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Every constructor ends here. attrs is null only from the code-only constructor, and then the
     * title keeps whatever the layout gives it. An unset mi_title yields null, which the TextView
     * shows as empty. The TypedArray is recycled once it has been read.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_item, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        wiv_avatar = (GlideImageView) findViewById(R.id.wiv_avatar);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MenuItem);
            tv_title.setText(typedArray.getText(R.styleable.MenuItem_mi_title));
            typedArray.recycle();
        }
    }

    public void setRightText(String text) {
        tv_right.setText(text);
    }

    /**
     * 右侧显示圆形头像
     */
    public void setImageRightURI(String url) {
        // This does not change the visibility of tv_right or wiv_avatar.
        wiv_avatar.setImageURI(url);
    }
}
