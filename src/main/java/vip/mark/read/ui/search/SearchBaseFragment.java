/*
 * Serves as the common base for the search result pages: every subclass shares one layout
 * containing a refresh layout and runs its own initViews once the view exists. Each subclass
 * answers the search(key, isShowLoading) calls that SearchActivity makes on all pages.
 */
package vip.mark.read.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import vip.mark.read.R;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;

public abstract class SearchBaseFragment extends BaseFragment {
    @BindView(R.id.refreshlayout)
    BaseSmartPreloadingRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout params on the root of fragment_base_news are
        // not resolved against the container.
        return inflater.inflate(R.layout.fragment_base_news, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs after the base class's onViewCreated, so subclasses can rely on what the
        // base set up there.
        initViews();
    }

    protected abstract void initViews();

    public abstract void search(String key, boolean isShowLoading);

    /**
     * Hands the refresh layout to the base class through isNeedLec.
     */
    @Override
    protected View isNeedLec() {
        return refreshLayout;
    }
}
