/*
 * Supplies the tab views and the underline indicator for a pager navigator from a fixed array of
 * titles. Each title view starts selected or deselected depending on the registered ViewPager's
 * current item, and tapping it moves that pager. Badge counts are kept in a map keyed by title
 * text and applied when views are built. setCrumbCount and changeTitleTxt update this state and
 * then call notifyDataSetChanged.
 */
package vip.mark.read.widget.indicator.member;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.HashMap;

import skin.support.content.res.SkinCompatResources;

import vip.mark.read.R;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.widget.indicator.CommonNavigatorAdapter;
import vip.mark.read.widget.indicator.IPagerIndicator;
import vip.mark.read.widget.indicator.IPagerTitleView;
import vip.mark.read.widget.indicator.LinePagerIndicator;

public class MemberNavigatorAdapter extends CommonNavigatorAdapter {
    private String[] titles;
    private int count;
    private ViewPager mViewPager;
    /**
     * Keyed by title string, not by index, so a count is found only while a title still has the
     * same text. A later put with the same key replaces the earlier count.
     */
    private HashMap<String, Integer> crumbData = new HashMap<>();

    public MemberNavigatorAdapter(String[] titles) {
        // Null or empty input leaves count at zero and titles null.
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

    public void unregisterViewPager() {
        mViewPager = null;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        MemberindicatorTitleView simplePagerTitleView = new MemberindicatorTitleView(context);
        simplePagerTitleView.setPadding(UIUtils.dpToPx(15), 0, UIUtils.dpToPx(15), 0);
        simplePagerTitleView.setText(titles[index]);
        // With no registered pager, every tab starts deselected.
        if (mViewPager == null || mViewPager.getCurrentItem() != index) {
            simplePagerTitleView.onDeselected(index, getCount());
        } else {
            simplePagerTitleView.onSelected(index, getCount());
        }
        Integer count = crumbData.get(titles[index]);
        if (null != count) {
            simplePagerTitleView.setCrumbCount(count);
        }
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing once unregisterViewPager has cleared the pager; index is the
                // captured position of this tab.
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                }
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);

        SkinCompatResources skinInstance = SkinCompatResources.getInstance();
        int linecolor = skinInstance.getColor(R.color.CM);
        indicator.setColors(linecolor);

        // The same 3dp value serves as both line height and corner radius, while the line itself
        // is 16dp wide.
        float v = UIUtils.dpToPx(3);
        indicator.setLineWidth(UIUtils.dpToPx(16));
        indicator.setLineHeight(v);
        indicator.setRoundRadius(v);
        return indicator;
    }


    public void setCrumbCount(String key, int count) {
        crumbData.put(key, count);
        notifyDataSetChanged();
    }

    public void changeTitleTxt(int index, String txt) {
        // Only indexes below the array length are written, and the array passed to the constructor
        // is changed in place. A badge stored under the old text no longer matches the renamed
        // title.
        if (index < titles.length) {
            titles[index] = txt;
            notifyDataSetChanged();
        }
    }


    @Override
    public float getTitleWeight(int index) {
        // Every tab gets the same weight of 1.
        return 1.0f;
    }

}
