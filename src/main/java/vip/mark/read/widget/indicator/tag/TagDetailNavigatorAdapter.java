/*
 * Builds the tab titles and the underline indicator for a tab strip tied to a ViewPager, with an
 * optional badge count per tab. Titles come from the constructor array, and badge counts live in a
 * map keyed by title text. Both setters call notifyDataSetChanged so getTitleView rebuilds the
 * tabs with the new values. Call registerViewPager before the tabs are built: the pager both picks
 * the selected tab and receives tab clicks.
 */
package vip.mark.read.widget.indicator.tag;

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

public class TagDetailNavigatorAdapter extends CommonNavigatorAdapter {

	//徽标数据
	private HashMap<String, Integer> crumbData = new HashMap<>();
	/**
	 * The caller's array is kept as is, so changeTitleTxt writes into that same array.
	 */
	private String[] titles;
	private int count;
	private ViewPager mViewPager;

	public void registerViewPager(ViewPager mViewPager) {
		this.mViewPager = mViewPager;
	}

	public void unregisterViewPager() {
		this.mViewPager = null;
	}

	public TagDetailNavigatorAdapter(String[] titles) {
		// A null or empty array gives zero tabs and leaves titles null.
		if (titles == null || titles.length == 0) {
			count = 0;
		} else {
			count = titles.length;
			this.titles = titles;
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public IPagerTitleView getTitleView(Context context, final int index) {
		TagDetailIndicatorTitleView titleView = new TagDetailIndicatorTitleView(context);
		titleView.setPadding(UIUtils.dpToPx(13.0F), 0, UIUtils.dpToPx(13.0F), 0);
		titleView.setText(titles[index]);
		// With no registered pager, every tab starts deselected and clicks do nothing.
		if (mViewPager != null && mViewPager.getCurrentItem() == index) {
			titleView.onSelected(index, getCount());
		} else {
			titleView.onDeselected(index, getCount());
		}
		//徽标数量
		Integer crumb = crumbData.get(titles[index]);
		// Badges are looked up by the tab's current text, so a count stored under a title stops
		// showing once changeTitleTxt renames that tab.
		if (crumb != null) {
			titleView.setCrumbCount(crumb);
		}
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		indicator.setMode(2);
		indicator.setColors(SkinCompatResources.getInstance().getColor(R.color.CT_1));
		// The corner radius is set equal to this 3dp line height.
		float lineHeight = UIUtils.dpToPx(3.0F);
		indicator.setLineWidth(UIUtils.dpToPx(32.0F));
		indicator.setLineHeight(lineHeight);
		indicator.setRoundRadius(lineHeight);
		return indicator;
	}

	//====================//
	// =       徽标       =//
	// ====================//
	public void setCrumbCount(String title, int crumbCount) {
		// A second call for the same title replaces the earlier count, and the refresh rebuilds
		// the title views so they read the new value.
		crumbData.put(title, crumbCount);
        //更新徽标
        notifyDataSetChanged();
	}

	//改变默认标题栏文本内容
	public void changeTitleTxt(int index, String title) {
		// Only the upper bound is checked, so the index must not be negative. The renamed tab
		// keeps no badge stored under its old title.
		if (index < titles.length) {
			titles[index] = title;
			notifyDataSetChanged();
		}
	}

	@Override
	public float getTitleWeight(int index) {
		// Every tab gets the same weight of 1.
		return 1;
	}

}
