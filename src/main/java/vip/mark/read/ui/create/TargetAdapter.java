/*
 * Adapts a list of TargetJson items for a HeaderAdapter, inflating item_target rows into
 * TargetHolder instances and handing each item with its position to holder.bind.
 */
package vip.mark.read.ui.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vip.mark.read.R;
import vip.mark.read.json.topic.TargetJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderAdapter;

public class TargetAdapter extends HeaderAdapter<TargetJson> {

    public TargetAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_target, parent, false);
        return new TargetHolder(viewItem);
    }

    /**
     * Every position returns view type 0, so all data rows share one layout and one holder class.
     */
    @Override
    public int getViewType(int position) {
        return 0;
    }
}
