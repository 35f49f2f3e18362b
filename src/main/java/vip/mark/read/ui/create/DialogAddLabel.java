/*
 * Shows a dialog for entering a label of up to 60 characters for a TargetJson passed in through
 * arguments, with a live "now/60" counter. Text edits go to afterTextChanged, which calls
 * setTextCount to set the confirm view's selected state. onClick reads that state, writes the
 * trimmed text into the TargetJson and posts an UpdateTargetEvent carrying it and the original
 * position.
 */
package vip.mark.read.ui.create;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import vip.mark.read.R;
import vip.mark.read.json.topic.TargetJson;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseDialogFragment;
import vip.mark.read.ui.post.event.UpdateTargetEvent;

public class DialogAddLabel extends BaseDialogFragment {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_label)
    EditText et_label;
    @BindView(R.id.tv_the_website_is_not)
    TextView tv_the_website_is_not;
    @BindView(R.id.dialog_confirm)
    TextView dialog_confirm;
    @BindView(R.id.tv_text_count)
    TextView tv_text_count;

    private TargetJson targetJson;
    /**
     * Maximum label length: the counter's denominator and the upper bound for enabling confirm.
     */
    private static final int count = 60;
    private int position;

    @Override
    protected int getContentViewID() {
        return R.layout.dialog_add_label;
    }

    public static DialogAddLabel newInstance(TargetJson targetJson, int position) {
        Bundle args = new Bundle();
        args.putParcelable("targetJson", targetJson);
        args.putInt("position", position);
        DialogAddLabel fragment = new DialogAddLabel();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View root) {
        targetJson = getArguments().getParcelable("targetJson");
        // -1 when the key is absent; it is passed through unchanged in the posted event.
        position = getArguments().getInt("position", -1);

        // With no TargetJson the warning, keyboard and counter setup are all skipped.
        if (targetJson == null) {
            return;
        }

        if (targetJson.link_not_support) {
            tv_the_website_is_not.setVisibility(View.VISIBLE);
        } else {
            tv_the_website_is_not.setVisibility(View.GONE);
        }
        // Shows the keyboard after 300 ms; the null check matters because unbind clears et_label
        // if the view goes away before the delay ends.
        et_label.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (et_label != null) {
                    UIUtils.showSoftInput(et_label, getActivity());
                }
            }
        }, 300);

        setTextCount(0, count);
    }


    protected void setTextCount(int now, int count) {
        tv_text_count.setText(String.format(Locale.getDefault(), "%d/%d", now, count));
        // Example: 0/60 and 61/60 leave confirm unselected and colour the counter CR_1, while 5/60
        // selects it with CT_3.
        if (now == 0 || now > count) {
            //设置选中不支持的颜色
            dialog_confirm.setSelected(false);
            tv_text_count.setTextColor(getResources().getColor(R.color.CR_1));
        } else {
            //设置可编辑的颜色
            dialog_confirm.setSelected(true);
            tv_text_count.setTextColor(getResources().getColor(R.color.CT_3));
        }
    }

    @OnClick({R.id.dialog_cancel, R.id.dialog_confirm})
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.dialog_cancel) {
            dismiss();

        } else if (i == R.id.dialog_confirm) {
            // The selected flag set by setTextCount is the only gate, so confirm does nothing
            // while the counter is out of range.
            if (dialog_confirm.isSelected()) {
                String trim = et_label.getText().toString().trim();
                targetJson.keyword_str = trim;
                EventBus.getDefault().post(new UpdateTargetEvent(targetJson, position));
                dismiss();
            }
        }
    }

    @OnTextChanged(value = R.id.et_label, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        String trim = s.toString();
        // Length is taken before trimming, whereas onClick stores the trimmed text.
        int len = trim.length();
        setTextCount(len, count);
    }
}
