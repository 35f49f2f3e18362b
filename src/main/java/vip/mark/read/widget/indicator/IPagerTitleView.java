package vip.mark.read.widget.indicator;

/**
 * 指示器的标题项，CommonNavigator 在翻页时回调选中/离开/进入
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * @param leavePercent 离开的百分比, 0.0f - 1.0f
     * @param leftToRight  从左至右离开
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * @param enterPercent 进入的百分比, 0.0f - 1.0f
     * @param leftToRight  从左至右进入
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
