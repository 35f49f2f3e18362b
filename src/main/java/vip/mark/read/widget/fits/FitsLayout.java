package vip.mark.read.widget.fits;

/**
 * 标记需要接收系统窗口 insets 分发的 Layout
 */
public interface FitsLayout {
}
