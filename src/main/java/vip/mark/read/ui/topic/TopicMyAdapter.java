/*
 * Turns a list of TopicJson into rows inflated from item_my_topic, each handled by a
 * TopicMyHolder. The label given at construction is copied into every holder created, which sends
 * it with its analytics click event.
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

public class TopicMyAdapter extends HeaderOldAdapter<TopicJson> {

    public TopicMyAdapter(Context context, String label) {
        super(context);
        // The label is kept on the adapter so that onCreateAdapterViewHolder can pass it to each
        // new holder.
        this.label = label;
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        // Binding is left to the holder, which fills its views and listeners from the item at this
        // position.
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_topic, parent, false);
        TopicMyHolder topicMyHolder = new TopicMyHolder(view);
        topicMyHolder.label = label;
        return topicMyHolder;
    }

    @Override
    public int getViewType(int position) {
        // Every row uses the same layout, so one view type is enough.
        return 0;
    }
}
