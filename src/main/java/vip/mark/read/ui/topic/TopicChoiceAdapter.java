/*
 * Adapter for choosing a topic. Every row inflates item_topic, uses one holder type, and is bound
 * from mDataList. The chosen topic id and the label are copied into each TopicChoiceHolder when it
 * is created, so the holder can mark the matching row.
 */
package vip.mark.read.ui.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vip.mark.read.R;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderOldAdapter;

public class TopicChoiceAdapter extends HeaderOldAdapter<TopicJson> {

    /**
     * Read only in onCreateAdapterViewHolder, so it must be set before rows are created; holders
     * that already exist keep the value they were given.
     */
    public long topicID;


    public TopicChoiceAdapter(Context context, String label) {
        super(context);
        // label is not declared in this class, so it comes from the superclass chain.
        this.label = label;
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_topic, parent, false);
        TopicChoiceHolder holder = new TopicChoiceHolder(itemView);
        holder.setTopicID(topicID);
        holder.label = label;
        return holder;
    }

    @Override
    public int getViewType(int position) {
        // Always 0, so all rows share a single view type.
        return 0;
    }
}
