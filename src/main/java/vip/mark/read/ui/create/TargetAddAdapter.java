/*
 * Shows a list of TargetJson entries as removable rows and reports delete taps to a listener set
 * through setOnDeleteListener. Each row is inflated from item_add_target into a TargetAddHolder.
 * The holder's bind fills the icon, title and description from the item and remembers the item and
 * its position. When the delete icon is tapped, the holder passes that stored item and position to
 * the listener, which is a field of the outer adapter and so is shared by every holder.
 */
package vip.mark.read.ui.create;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import vip.mark.read.R;
import vip.mark.read.json.topic.TargetJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderAdapter;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.glide.GlideCoverImageView;

public class TargetAddAdapter extends HeaderAdapter<TargetJson> {

    /**
     * Null until setOnDeleteListener is called; delete taps do nothing while it is null.
     */
    private onDeleteListener l;

    public TargetAddAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_target, parent, false);
        return new TargetAddHolder(viewItem);
    }

    public void setOnDeleteListener(onDeleteListener l) {
        this.l = l;
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    public class TargetAddHolder extends BaseViewHolder<TargetJson> implements View.OnClickListener {

        @BindView(R.id.avatarView)
        GlideCoverImageView avatarView;

        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.tv_desc)
        TextView tv_desc;

        /**
         * Position as of the last bind call, passed unchanged to onDelete.
         */
        private int position;

        private TargetJson targetJson;

        public TargetAddHolder(View itemView) {
            super(itemView);
        }

        public TargetAddHolder(ViewGroup parent, int res) {
            super(parent, res);
        }

        @Override
        public void bind(TargetJson targetJson, int position) {
            this.targetJson = targetJson;
            this.position = position;
            // For object_type 4, title and avatar come from member, and a null member gives an
            // empty title; for 9 they come from link_title and link_icon; any other value changes
            // neither title nor image here.
            if (targetJson.object_type == 4) {
                avatarView.placeholder(R.mipmap.ic_placeholder_avatar);
                avatarView.error(R.mipmap.ic_placeholder_avatar);
                if (null != targetJson.member) {
                    tv_title.setText(StringUtil.notNull(targetJson.member.nick));
                    avatarView.setImageURI(targetJson.member.avatar);
                } else {
                    tv_title.setText("");
                }
            } else if (targetJson.object_type == 9) {
                tv_title.setText(StringUtil.notNull(targetJson.link_title));
                avatarView.placeholder(R.mipmap.ic_avatar_img_link);
                avatarView.error(R.mipmap.ic_avatar_img_link);
                avatarView.setImageURI(targetJson.link_icon);
            }

            // keyword_str wins over desc: with keyword_str "a" and desc "b" the row shows "a";
            // with both null or empty the description view is hidden.
            if (TextUtils.isEmpty(targetJson.keyword_str)) {
                if (TextUtils.isEmpty(targetJson.desc)) {
                    tv_desc.setVisibility(View.GONE);
                } else {
                    tv_desc.setVisibility(View.VISIBLE);
                    tv_desc.setText(targetJson.desc);
                }
            } else {
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(targetJson.keyword_str);
            }

            // Taps on the row itself also reach onClick, but only a view whose id is iv_delete
            // leads to onDelete.
            itemView.setOnClickListener(this);
        }

        @OnClick(R.id.iv_delete)
        @Override
        public void onClick(View v) {
            // onDelete is reached only when FastClickUtils.isFastClick() returns true and a
            // listener has been set.
            if (FastClickUtils.isFastClick()) {
                int i = v.getId();
                if (i == R.id.iv_delete) {
                    if (l != null)
                        l.onDelete(targetJson, position);
                }
            }
        }
    }

    public interface onDeleteListener {
        void onDelete(TargetJson targetJson, int position);
    }
}
