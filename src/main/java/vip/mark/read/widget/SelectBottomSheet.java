/*
 * A bottom sheet that lists text options, with an optional title and a cancel button. The
 * constructor inflates the layout into the sheet and fills the base-class views mDimView and
 * mSheetDialog, which showOption then animates in. addItems turns each OptionItem into a row. The
 * row's tag is the item's tag, and its clicks go to this sheet as View.OnClickListener.
 */
package vip.mark.read.widget;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import vip.mark.read.R;

public class SelectBottomSheet extends BaseBottomSheet implements View.OnClickListener {

    public LinearLayout option_container;
    public TextView tv_cancel;
    public TextView tv_title;
    private View view_line;


    public SelectBottomSheet(Activity activity, OnSheetItemClickListener mListener) {
        super(activity, mListener);
        LayoutInflater.from(activity).inflate(R.layout.dialog_select_bottom, this);
        mDimView = findViewById(R.id.dim_view);
        tv_title = findViewById(R.id.tv_title);
        view_line = findViewById(R.id.view_line);
        // mDimView and mSheetDialog are base-class fields. They must be set here because
        // showOption starts its fade and slide animations on them.
        mSheetDialog = findViewById(R.id.layout_sheet_dialog);
        option_container = findViewById(R.id.option_container);
        tv_cancel = findViewById(R.id.tv_cancel);
        this.setId(R.id.bottom_sheet);
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses with true and a null second argument, the same call
                // ShareBottomSheet makes.
                dismiss(true,null);
            }
        });
    }


    public SelectBottomSheet setText(@StringRes int text) {
        tv_title.setText(text);
        // The title and its divider line are made visible together, so a sheet built without
        // setText relies on the layout's own visibility for both.
        tv_title.setVisibility(VISIBLE);
        view_line.setVisibility(VISIBLE);
        return this;
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void addItems(List<OptionItem> options) {
        for (int i = 0; i < options.size(); i++) {
            OptionItem ds = options.get(i);
            LinearLayout inflate = (LinearLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.layout_option_view, null);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = inflate.findViewById(R.id.tvName);
            View viewLine = inflate.findViewById(R.id.view_line);
            // color stays 0 when the two-argument constructor is used, so only a positive resource
            // id replaces the layout's text color.
            if (ds.color > 0)
                textView.setTextColor(getResources().getColor(ds.color));
            // The last row's divider is hidden but still takes its space, unlike GONE.
            if (i == options.size() - 1)
                viewLine.setVisibility(INVISIBLE);
            textView.setText(ds.itemTxt);
            // Every row has this sheet as its click listener, so the tag is what tells the rows
            // apart.
            inflate.setTag(ds.tag);
            inflate.setOnClickListener(this);

            // Each call appends rows after those already in the container.
            option_container.addView(inflate, params);
        }
    }

    public void showOption() {
        // The sheet is added and animated only when getSheetView finds no sheet attached, so a
        // second call while one is showing does nothing.
        if (getSheetView(mActivity) == null) {
            addThisToRootView();
            mDimView.startAnimation(mAlphaInAnimation);
            mSheetDialog.startAnimation(mBottomInAnimation);
        }
    }

    public static class OptionItem {
        public String itemTxt;
        public int tag;
        public int color;

        public OptionItem(String itemTxt, int tag) {
            this.itemTxt = itemTxt;
            this.tag = tag;
        }

        public OptionItem(String itemTxt, int tag, int color) {
            this.itemTxt = itemTxt;
            this.tag = tag;
            this.color = color;
        }
    }
}
