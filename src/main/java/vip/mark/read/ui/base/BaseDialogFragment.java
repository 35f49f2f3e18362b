/*
 * Base for dialog fragments: subclasses supply a layout id and a setup hook. onCreateView removes
 * the dialog's title bar, inflates the layout, binds its annotated views with ButterKnife, then
 * passes the root to initViews, and onDestroyView releases that binding.
 */
package vip.mark.read.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 基础的DialogFragment：加载getContentViewID()的布局，绑定ButterKnife后调用initViews
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(getContentViewID(), container, false);
        unbinder = ButterKnife.bind(this, root);
        initViews(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the view is destroyed clears the bound view fields, so they do not
        // outlive the view.
        unbinder.unbind();
    }

    protected abstract int getContentViewID();

    protected abstract void initViews(View root);
}
