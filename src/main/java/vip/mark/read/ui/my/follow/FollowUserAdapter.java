/*
 * Adapter for follow-user rows with a single view type, where each row is a FollowUserHolder bound
 * to one MemberJson.
 */
package vip.mark.read.ui.my.follow;

import android.content.Context;
import android.view.ViewGroup;

import vip.mark.read.R;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderOldAdapter;

public class FollowUserAdapter extends HeaderOldAdapter<MemberJson> {
    /**
     * Read only when a holder is created, so changing it later does not affect holders that
     * already exist.
     */
    public boolean isNotFollow;

    public FollowUserAdapter(Context context, String label) {
        super(context);
        this.label = label;
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        FollowUserHolder holder = new FollowUserHolder(parent, R.layout.item_follow_user);
        // Both settings are copied into each new holder here rather than read at bind time.
        holder.isNotFollow = isNotFollow;
        holder.label = label;
        return holder;
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }
}
