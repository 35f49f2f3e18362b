package vip.mark.read.ui.msg.reply;

import android.content.Context;
import android.view.ViewGroup;

import vip.mark.read.R;
import vip.mark.read.json.msg.MsgJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderOldAdapter;

public class ReplyUnAdapter extends HeaderOldAdapter<MsgJson> {
    public ReplyUnAdapter(Context context, String label) {
        super(context);
        this.label = label;
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new ReplyUnHolder(parent, R.layout.item_reply_un_msg);
        holder.label = label;
        return holder;
    }
}
