package vip.mark.read.widget.indicator;

/**
 * 能给出内容区域（如文字）位置的标题项，坐标与 getLeft() 等同一坐标系
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
