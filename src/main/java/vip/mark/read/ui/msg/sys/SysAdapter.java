/*
 * Feeds the system message list. Every row is a SysHolder inflated from item_sys_msg, and the
 * label passed to the constructor is copied onto each new holder so its click events carry it.
 * Rows are bound straight from mDataList by position.
 */
package vip.mark.read.ui.msg.sys;

import android.content.Context;
import android.view.ViewGroup;

import vip.mark.read.R;
import vip.mark.read.json.msg.SysMsgJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderOldAdapter;

public class SysAdapter extends HeaderOldAdapter<SysMsgJson> {

    public SysAdapter(Context context, String label) {
        super(context);
        this.label = label;
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new SysHolder(parent, R.layout.item_sys_msg);
        holder.label=label;
        return holder;
    }

    @Override
    public int getViewType(int position) {
        // There is a single row type, so every position returns 0.
        return 0;
    }
}
