package vip.mark.read.widget.indicator.msg;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import vip.mark.read.R;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.widget.indicator.CommonNavigatorAdapter;
import vip.mark.read.widget.indicator.IPagerIndicator;
import vip.mark.read.widget.indicator.IPagerTitleView;
import vip.mark.read.widget.indicator.LinePagerIndicator;

public class MsgNavigatorAdapter extends CommonNavigatorAdapter {
    private String[] titles;
    private int count;
    private ViewPager mViewPager;
    //各标题项，按位置存放，用来更新未读数
    public List<MsgIndicatorTitleView> titleViews = new ArrayList<>();

    public MsgNavigatorAdapter(String[] titles) {
        if (null == titles || titles.length == 0) {
            count = 0;
        } else {
            this.count = titles.length;
            this.titles = titles;
        }
        for (int i = 0; i < count; i++) {
            titleViews.add(null);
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
        MsgIndicatorTitleView titleView = new MsgIndicatorTitleView(context);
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
        titleViews.set(index, titleView);
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setColors(SkinCompatResources.getInstance().getColor(R.color.CM));
        float v = UIUtils.dpToPx(3);
        indicator.setLineWidth(UIUtils.dpToPx(16));
        indicator.setLineHeight(v);
        indicator.setRoundRadius(v);
        return indicator;
    }
}
