/*
 * This row comes after the last search result and opens TellUsActivity when its text is tapped.
 * bind ignores the item and installs a fresh click listener each time, which replaces the previous
 * one. Taps pass through FastClickUtils.isFastClick() first.
 */
package vip.mark.read.ui.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import vip.mark.read.R;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.utils.FastClickUtils;

public class TellUsHolder<T> extends BaseViewHolder<T> {
    @BindView(R.id.tv_tell_us)
    TextView tv_tell_us;

    public TellUsHolder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
    }

    public TellUsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(T item, int position) {
        tv_tell_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) {
                    TellUsActivity.open(view.getContext());
                }
            }
        });
    }

}
