/*
 * Holds the views of one region row (flag image, name text and divider), bound by ButterKnife from
 * the item_region layout. RegionAdapter fills the name and flag fields when it binds each Region.
 */
package vip.mark.read.ui.picker;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import vip.mark.read.R;

public class RegionHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.flag)
    AppCompatImageView flag;
    @BindView(R.id.tv_name)
    AppCompatTextView tv_name;
    @BindView(R.id.divider)
    View divider;

    RegionHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
