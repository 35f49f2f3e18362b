/*
 * A tab title for the tag detail page: a HomeindicatorTitleView whose selected and normal text
 * colours are set to the CT_1 and CT_3 colour resources once the parent constructor has run, so
 * they replace any colours it chose.
 */
package vip.mark.read.widget.indicator.tag;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import vip.mark.read.R;
import vip.mark.read.widget.indicator.home.HomeindicatorTitleView;

/**
 * 话题详情标题项：选中黑色加粗、未选中灰色（与黑色指示线一致），徽标为小红点
 */
public class TagDetailIndicatorTitleView extends HomeindicatorTitleView {

    public TagDetailIndicatorTitleView(Context context) {
        super(context);
        setSelectedColor(ContextCompat.getColor(context, R.color.CT_1));
        setNormalColor(ContextCompat.getColor(context, R.color.CT_3));
    }
}
