package vip.mark.read.widget.indicator.search;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

import vip.mark.read.R;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.widget.indicator.CommonNavigatorAdapter;
import vip.mark.read.widget.indicator.IPagerIndicator;
import vip.mark.read.widget.indicator.IPagerTitleView;
import vip.mark.read.widget.indicator.LinePagerIndicator;
import vip.mark.read.widget.indicator.home.HomeindicatorTitleView;

public class SearchNavigatorAdapter extends CommonNavigatorAdapter {
    private String[] titles;
    private int count;
    private ViewPager mViewPager;

    public SearchNavigatorAdapter(String[] titles) {
        if (null == titles || titles.length == 0) {
            count = 0;
        } else {
            this.count = titles.length;
            this.titles = titles;
        }
    }

    public void registerViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        HomeindicatorTitleView titleView = new HomeindicatorTitleView(context);
        titleView.setText(titles[index]);
        if (mViewPager == null || mViewPager.getCurrentItem() != index) {
            titleView.onDeselected(index, getCount());
        } else {
            titleView.onSelected(index, getCount());
        }
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                }
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setColors(SkinCompatResources.getInstance().getColor(R.color.CM));
        float v = UIUtils.dpToPx(3);
        indicator.setLineWidth(UIUtils.dpToPx(14));
        indicator.setLineHeight(v);
        indicator.setRoundRadius(v);
        return indicator;
    }
}
