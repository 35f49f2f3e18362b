/*
 * Renders one topic row: title, description, icon, and a check mark shown only when the row's id
 * equals the topicID the adapter passed in. A tap posts an UpdateTagEvent with the bound topic to
 * the default EventBus and leaves the reaction to subscribers.
 */
package vip.mark.read.ui.topic;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;

import vip.mark.read.R;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.topic.event.UpdateTagEvent;
import vip.mark.read.utils.ColorUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.glide.GlideImageView;

public class TopicChoiceHolder extends BaseViewHolder<TopicJson> {

    @BindView(R.id.img_thum)
    GlideImageView img_thum;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.iv_select)
    ImageView iv_select;
    public TopicChoiceHolder(View itemView) {
        super(itemView);
    }

    public TopicChoiceHolder(ViewGroup parent, int type) {
        super(parent, type);
    }

    private long topicID;

    @Override
    public void bind(final TopicJson item, int position) {
        // topicID must be set through setTopicID before bind. If it is left unset it stays 0, and
        // only an item with id 0 would show the mark.
        iv_select.setVisibility(item.id == topicID ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(item.show_title)) {
            // Each <em> tag in show_title becomes a font tag in the CM colour. For example,
            // "<em>java</em> tips" renders as a coloured "java" followed by plain " tips" after
            // Html.fromHtml.
            String result = item.show_title.replaceAll("<em>", "<font color=\"" + ColorUtils.getRGBString(ContextCompat.getColor(itemView.getContext(), R.color.CM)) + "\">");
            result = result.replaceAll("</em>", "</font>");
            tv_title.setText(Html.fromHtml(result));
        } else {
            tv_title.setText(StringUtil.notNull(item.title));
        }

        tv_desc.setText(StringUtil.notNull(item.desc));
        if (!TextUtils.isEmpty(item.icon)) {
            img_thum.setVisibility(View.VISIBLE);
            img_thum.setImageURI(item.icon);
        } else {
            // With no icon, the placeholder is set, but the view's visibility is left as it was.
            img_thum.setImageResource(R.drawable.bg_img_placeholder);
        }
        // The listener is replaced on every bind, so a recycled row posts the item it currently
        // shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new UpdateTagEvent(item));
            }
        });
    }

    public void setTopicID(long topicID) {
        this.topicID = topicID;
    }
}
