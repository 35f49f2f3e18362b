/*
 * Row holder for a topic in the home list. bind stores the topic, fills the title, descriptions,
 * cover and subscriber count, and shows or hides the divider from isShowLine. A click, when
 * FastClickUtils.isFastClick() returns true, opens TopicDetailActivity for the stored topic and
 * records two MobclickAgent events.
 */
package vip.mark.read.ui.home.adaptet;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.umeng.analytics.MobclickAgent;

import vip.mark.read.R;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.topic.TopicDetailActivity;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.NumberUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.glide.GlideImageView;

public class TopicHomeHolder extends BaseViewHolder<TopicJson> implements View.OnClickListener{
    private TopicJson tagJson;

    @BindView(R.id.img_thum)
    GlideImageView img_thum;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_show_desc)
    TextView tv_show_desc;

    @BindView(R.id.tv_desc)
    TextView tv_desc;

    @BindView(R.id.tv_count)
    TextView tv_count;

    @BindView(R.id.tv_follow)
    TextView tv_follow;

    @BindView(R.id.view_line)
    View view_line;

    public TopicHomeHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    public TopicHomeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(TopicJson tagJson, int position) {
        this.tagJson = tagJson;
        tv_title.setText(StringUtil.notNull(tagJson.title));
        // With no description the title may wrap to two lines. With a description, the title is
        // held to one line and the description is shown below it.
        if (TextUtils.isEmpty(tagJson.desc)) {
            tv_desc.setVisibility(View.GONE);
            tv_title.setMaxLines(2);
        } else {
            tv_title.setMaxLines(1);
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(tagJson.desc);
        }

        tv_show_desc.setText(StringUtil.notNull(tagJson.show_desc));

        if (!TextUtils.isEmpty(tagJson.icon)){
            img_thum.setVisibility(View.VISIBLE);
            img_thum.setImageURI(tagJson.icon);

        } else {
            img_thum.setImageResource(R.drawable.bg_img_placeholder);
        }


        if (tagJson.sub_num > 0) {
            tv_count.setVisibility(View.VISIBLE);
            String num;
            // Counts up to 1,000,000 are formatted by NumberUtils.getOneStepStr, and anything
            // larger, for example 1,000,001, shows the fixed text "100W +". A zero or negative
            // count hides the view.
            if (tagJson.sub_num <= 1000000)
                num = NumberUtils.getOneStepStr(tagJson.sub_num, true);
            else num = "100W +";
            tv_count.setText(num);
        } else {
            tv_count.setVisibility(View.GONE);
        }
        view_line.setVisibility(tagJson.isShowLine?View.VISIBLE:View.GONE);
        // The listener is set again on every bind. Because holders are reused, the tagJson field,
        // not the listener, decides which topic opens.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.root_view:
                    break;
            }

            TopicDetailActivity.open(itemView.getContext(), tagJson);
            // The first event records the detail click tagged with the adapter's label; the second
            // uses the topic's own label as the event id.
            MobclickAgent.onEvent(itemView.getContext(),"clickTopicDetail",label);
            MobclickAgent.onEvent(itemView.getContext(), tagJson.label);
        }
    }


}
