/*
 * A share bottom sheet with a fixed row of share targets and an optional second row of options
 * supplied by the caller. Callers queue extra items through addItem and then call showShare.
 * showShare attaches the sheet when no sheet is attached yet, starts the fade and slide
 * animations, and builds both rows. Every cell is tagged with an int and uses this sheet as its
 * click listener, so the tag is what separates the targets when one is tapped.
 */
package vip.mark.read.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vip.mark.read.R;
import vip.mark.read.resource.utils.UIUtils;

public class ShareBottomSheet extends BaseBottomSheet implements View.OnClickListener {

    public LinearLayout option_container;
    public TextView tv_cancel;
    public View view_line;
    private List<OptionItem> options = new ArrayList<>();
    private Activity mActivity;
    private LinearLayout share_container;

    public ShareBottomSheet(Activity activity, OnSheetItemClickListener mListener) {
        super(activity, mListener);
        // This mActivity shadows the base-class field of the same name that getSheetView calls
        // elsewhere use. Both hold the same activity.
        this.mActivity = activity;
        this.mClickListener = mListener;
        LayoutInflater.from(activity).inflate(R.layout.dialog_share_bottom, this);
        mDimView = findViewById(R.id.dim_view);
        mSheetDialog = findViewById(R.id.layout_sheet_dialog);
        option_container = findViewById(R.id.option_container);
        view_line = findViewById(R.id.view_line);
        share_container = findViewById(R.id.share_container);
        tv_cancel = findViewById(R.id.tv_cancel);
        this.setId(R.id.bottom_sheet);
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true,null);
            }
        });
    }


    public void addItem(OptionItem item) {
        // The item is only queued here. Its cell is built in addItems when showShare runs, so
        // items added after that call are not shown.
        options.add(item);
    }


    public void showShare(boolean isShare) {
        // The row building below runs whether the sheet was just attached or was already showing.
        ShareBottomSheet sheetView = (ShareBottomSheet) getSheetView(mActivity);
        if (sheetView == null) {
            addThisToRootView();
            mDimView.startAnimation(mAlphaInAnimation);
            mSheetDialog.startAnimation(mBottomInAnimation);
        }
        addItems(isShare);
    }

    private void addItems(boolean isShare) {
        List<String> strings = new ArrayList<>();
        List<Integer> ints = new ArrayList<>();
        List<Integer> imgs = new ArrayList<>();

        // The three lists are parallel: index i of strings, ints and imgs describes one cell, so
        // they must always grow together.
        strings.add(getContext().getString(R.string.we_circle));
        ints.add(102);
        imgs.add(R.mipmap.ic_share_circle);

        strings.add(getContext().getString(R.string.wechat));
        ints.add(101);
        imgs.add(R.mipmap.ic_share_wechat);

        strings.add(getContext().getString(R.string.sina));
        ints.add(103);
        imgs.add(R.mipmap.ic_share_weibo);



        // isShare picks the fourth cell: a topic-share entry when true, a copy-link entry
        // otherwise. The fifth cell is always the share-more entry.
        if (isShare) {
            strings.add(getContext().getString(R.string.share_topic));
            ints.add(111);
            imgs.add(R.mipmap.ic_share_topic);
        } else {

            strings.add(getContext().getString(R.string.copy_link));
            ints.add(106);
            imgs.add(R.mipmap.ic_share_copy);

        }

        strings.add(getContext().getString(R.string.share_more));
        ints.add(110);
        imgs.add(R.mipmap.ic_share_more);

        //根据屏幕宽度动态设置宽度
        int width;
        // The fixed row always holds five cells, so the first branch applies and each cell gets a
        // fifth of the screen width minus 28 dp. Example: with a 1080 px screen and dpToPx(28f)
        // returning 84, each cell is (1080 - 84) / 5 = 199 px.
        if (strings.size() <= 5) {
            width = (UIUtils.getScreenWidth() - UIUtils.dpToPx(28f)) / strings.size();
        } else {
            width = (UIUtils.getScreenWidth() - UIUtils.dpToPx(28f)) / 5;
        }


        for (int i = 0; i < strings.size(); i++) {
            LinearLayout inflate = (LinearLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.layout_share_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView iv = inflate.findViewById(R.id.ivIcon);
            TextView textView = inflate.findViewById(R.id.tvName);

            iv.setImageResource(imgs.get(i));
            textView.setText(strings.get(i));

            // The int tag is how the sheet's click handling tells the targets apart.
            inflate.setTag(ints.get(i));
            inflate.setOnClickListener(this);

            share_container.addView(inflate, params);
        }

        // The extra row and its divider appear only when addItem queued something. Otherwise both
        // are set to GONE and take no space.
        if (options.size() > 0) {
            option_container.setVisibility(VISIBLE);
            view_line.setVisibility(VISIBLE);

            for (int i = 0; i < options.size(); i++) {

                LinearLayout inflate = (LinearLayout) LayoutInflater.from(mActivity)
                        .inflate(R.layout.layout_share_view, null);
                // Extra cells reuse the fixed row's cell width, so the two rows line up column by
                // column.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageView iv = inflate.findViewById(R.id.ivIcon);
                TextView textView = inflate.findViewById(R.id.tvName);

                iv.setImageResource(options.get(i).img);
                textView.setText(options.get(i).itemTxt);

                inflate.setTag(options.get(i).tag);
                inflate.setOnClickListener(this);

                option_container.addView(inflate, params);
            }
        } else {
            option_container.setVisibility(GONE);
            view_line.setVisibility(GONE);
        }
    }

    public static class OptionItem {
        public String itemTxt;
        public int tag;
        public int img;

        public OptionItem(String itemTxt, int tag, int img) {
            this.itemTxt = itemTxt;
            this.tag = tag;
            this.img = img;
        }
    }
}
