/*
 * Shows a list of members in which each item's own type value picks the row. The header layout id
 * gives an empty header row, the foot layout id gives a footer with a refresh action, and any
 * other value gives a RecommendUserHolder. Every holder that is created receives the adapter's
 * label. A footer click asks the adapter whether any member in the data is followed, and only then
 * calls the listener given to setOnRefreshListener; otherwise it shows a toast.
 */
package vip.mark.read.ui.home.adaptet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import vip.mark.read.R;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderOldAdapter;

public class RecommendUserAdapter extends HeaderOldAdapter<MemberJson> {

    public RecommendUserAdapter(Context context, String label) {
        super(context);
        this.label = label;
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // viewType is what getViewType returns, which is MemberJson.type, so header and footer
        // items must carry these layout ids as their type.
        if (viewType == R.layout.layout_follow_post_recommend_header)
            holder = new HeaderHolder(parent, R.layout.layout_follow_post_recommend_header);
        else if (viewType == R.layout.layout_follow_post_recommend_foot) {
            holder = new FootHolder(parent, R.layout.layout_follow_post_recommend_foot);
        } else {
            holder = new RecommendUserHolder(parent, R.layout.item_recommend_user);
        }
        holder.label = label;
        return holder;
    }

    public class HeaderHolder extends BaseViewHolder<MemberJson> {

        public HeaderHolder(View itemView) {
            super(itemView);

        }

        public HeaderHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void bind(MemberJson memberJson, int pos) {

        }
    }

    public class FootHolder extends BaseViewHolder<MemberJson> {

        public FootHolder(View itemView) {
            super(itemView);

        }

        public FootHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @OnClick(R.id.ll_follow_refresh)
        public void onClick(View v) {
            // Refresh runs only when a listener is set and at least one member is followed; a null
            // listener or an empty list both lead to the toast.
            if (l != null && isFollowed()) {
                l.onRefresh();
            } else {
                ToastUtil.showLENGTH_SHORT(R.string.please_subscribe_to_at_least_one_account_or_subject);
            }
        }

        @Override
        public void bind(MemberJson memberJson, int pos) {

        }
    }

    @Override
    public int getViewType(int position) {
        return getData().get(position).type;
    }

    private OnRefreshListener l;

    /**
     * Scans every item, header and footer entries included, and returns at the first followed one;
     * an empty list yields false.
     */
    public boolean isFollowed(){
        for (MemberJson memberJson : getData()){
            if (memberJson.is_followed)return true;
        }
        return false;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        this.l = l;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }


}
