package vip.mark.read.widget.indicator;

import java.util.List;

/**
 * 标题栏下方的指示器，跟随 ViewPager 滚动
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
