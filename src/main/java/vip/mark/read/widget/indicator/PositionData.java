package vip.mark.read.widget.indicator;

/**
 * 一个标题项在标题栏中的位置，CommonNavigator 每次 layout 后提供给指示器
 */
public class PositionData {
    public int mLeft;
    public int mRight;
    public int mContentLeft;
    public int mContentRight;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
