/*
 * Adapter for a topic list with a single row type. Every position reports type 0 and gets a
 * TopicTimeHolder inflated from item_time_topic, which carries the adapter's label into its click
 * events.
 */
package vip.mark.read.ui.home.adaptet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vip.mark.read.R;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderOldAdapter;

public class TopicTimeAdapter extends HeaderOldAdapter<TopicJson> {

    public TopicTimeAdapter(Context context, String label) {
        super(context);
        this.label = label;
    }


    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position),position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params but leaves attaching it to the list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_topic,parent,false);
        TopicTimeHolder holder = new TopicTimeHolder(view);
        holder.label = label;
        return holder;
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

}
