/*
 * Feeds the indexable region list with two row kinds. Title rows show an index heading and use
 * IndexVH; content rows show one Region's name and flag and use RegionHolder. Both kinds are
 * inflated from one LayoutInflater created in the constructor.
 */
package vip.mark.read.ui.picker;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import vip.mark.read.R;
import vip.mark.read.widget.indexablerv.IndexAdapter;

public class RegionAdapter extends IndexAdapter<Region> {

    private LayoutInflater mInflater;

    /**
     * Package-private, so only classes in the picker package create it; the inflater is built once
     * and reused for every row.
     */
    RegionAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_index_region, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_region, parent, false);
        return new RegionHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((IndexVH) holder).tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, Region entity) {
        RegionHolder regionHolder = (RegionHolder) holder;
        regionHolder.tv_name.setText(entity.name);
        // A flag of 0 is not a valid resource id, so the placeholder drawable is shown instead.
        if (entity.flag == 0) {
            regionHolder.flag.setImageResource(R.drawable.flag_loading);
        } else {
            regionHolder.flag.setImageResource(entity.flag);
        }
    }

    /**
     * Holder for index title rows; its single text view receives the index title in
     * onBindTitleViewHolder.
     */
    static class IndexVH extends RecyclerView.ViewHolder {
        @BindView(R.id.index)
        AppCompatTextView tv;

        IndexVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
