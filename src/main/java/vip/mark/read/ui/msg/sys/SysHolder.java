/*
 * Binds one system message row. The title is hidden when empty, the description and formatted time
 * are always set, and the kind decides whether the row is clickable. Kinds 2 and 3 show a divider
 * and a see-details label, and a tap opens the message through OpenActivityUtils.openSys and logs
 * a MobclickAgent event with label. Every other kind hides both and clears the row listener.
 */
package vip.mark.read.ui.msg.sys;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.umeng.analytics.MobclickAgent;

import vip.mark.read.R;
import vip.mark.read.json.msg.SysMsgJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.utils.DateUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.OpenActivityUtils;
import vip.mark.read.utils.StringUtil;

public class SysHolder extends BaseViewHolder<SysMsgJson> {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_see_details)
    TextView tv_see_details;
    @BindView(R.id.view_line)
    View view_line;

    public SysHolder(View itemView) {
        super(itemView);
    }

    public SysHolder(ViewGroup parent, @LayoutRes int res) {
        super(parent, res);
    }

    @Override
    public void bind(final SysMsgJson item, int position) {
        // Visibility is set in both branches because holders are reused. An empty title keeps its
        // old text but stays hidden.
        if (TextUtils.isEmpty(item.title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(item.title);
        }
        tv_desc.setText(StringUtil.notNull(item.desc));
        // ct is multiplied by 1000L before formatting, so a ct of 90 becomes 90000.
        tv_time.setText(DateUtils.getTimeFormat(item.ct * 1000L));
        switch (item.kind){
            case 2://停更公告
            case 3://维护公告
                view_line.setVisibility(View.VISIBLE);
                tv_see_details.setVisibility(View.VISIBLE);
                // A new listener is created on each bind and captures this item, so a tap opens
                // the message currently bound.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens only when FastClickUtils.isFastClick() returns true.
                        if (FastClickUtils.isFastClick()) {
                            OpenActivityUtils.openSys(itemView.getContext(),item);
                            MobclickAgent.onEvent(itemView.getContext(), "clickPostDetail", label);
                        }
                    }
                });
                break;
            case 0://默认无操作
            case 1:
            default:
                view_line.setVisibility(View.GONE);
                tv_see_details.setVisibility(View.GONE);
                // Clearing the listener stops a recycled row from opening a kind 2 or 3 message it
                // showed earlier.
                itemView.setOnClickListener(null);
                break;
        }


    }
}
