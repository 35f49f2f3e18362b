/*
 * Base for media preview pages that wrap a content view in a DragZoomLayout, run its enter and
 * exit animations on request, and finish the host activity once the exit animation reports
 * completion. Subclasses must call initDragZoomLayout before the transform methods have any
 * effect.
 */
package vip.mark.read.ui.mediabrowse;

import android.view.View;

import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.mediabrowse.dragzoom.DragZoomLayout;
import vip.mark.read.ui.mediabrowse.dragzoom.EnterAndExitZoomLayout;

public abstract class BasePreviewFragment extends BaseFragment implements EnterAndExitZoomLayout.OnEnterAndExitZoomListener{
    DragZoomLayout mDragZoomLayout;
    View mContentView;

    /**
     * Does nothing until initDragZoomLayout has stored a layout.
     */
    public void transformIn() {
        if (mDragZoomLayout != null) {
            mDragZoomLayout.transformIn();
        }
    }

    public void transformOut() {
        if (mDragZoomLayout != null) {
            mDragZoomLayout.transformOut();
        }
    }

    /**
     * @param dragZoomLayout 创建的DragZoomLayout
     * @param contentView 要进行一系列变换的View
     */
    public void initDragZoomLayout(DragZoomLayout dragZoomLayout, View contentView) {
        // Both fields are kept so later transforms reach the same layout. The listener finishes
        // the activity only while the fragment is still attached.
        mDragZoomLayout = dragZoomLayout;
        mContentView = contentView;
        mDragZoomLayout.setContentView(contentView);
        mDragZoomLayout.setOnTransformListener(new EnterAndExitZoomLayout.OnTransformListener() {
            @Override
            public void onTransformCompleted(int status) {
                // 2: 退出变换完成
                if (status == 2 && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        mDragZoomLayout.setDragEnable(true);
    }

    /**
     * 翻页时会调用这一个方法
     */
    public abstract void onPageChange();

}
