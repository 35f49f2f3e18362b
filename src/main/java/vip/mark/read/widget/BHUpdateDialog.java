/*
 * Shows an update prompt in an AlertDialog styled with R.style.DialogStyle. It has a title built
 * from a version string, a body text, and update and cancel buttons. The constructor inflates the
 * layout and binds the views through ButterKnife, so the setters that touch views work right after
 * construction. The update button runs the caller's click listener and then closes the dialog only
 * when it is cancelable; with no listener set, a tap does nothing. Every dismissal is passed on to
 * the optional dismiss listener.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vip.mark.read.R;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.utils.StringUtil;

/**
 * 更新对话框
 */
public class BHUpdateDialog {

    private AlertDialog dialog;
    private View.OnClickListener mOnClickListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Starts true; once setCancelable(false) sets it false, the update button leaves the dialog
     * open after running its listener.
     */
    private boolean mCancelable = true;
    private Context mContext;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.tv_update)
    TextView tv_update;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.view_bottom_line)
    View view_bottom_line;

    public BHUpdateDialog(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
        dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
        dialog.setView(view);
        // Binding must come before the listeners below, because tv_update and tv_cancel stay null
        // until ButterKnife assigns them.
        ButterKnife.bind(this, view);
        dialog.setView(view);
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                    if (mCancelable) {
                        dialog.dismiss();
                    }
                }


            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Outside taps never close this dialog, whatever mCancelable holds; closing with the back
        // key is governed by setCancelable.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(dialog);
                }
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Passing false hides the cancel button and its divider line; passing true afterwards does not
     * make them visible again.
     */
    public void setCancelable(boolean cancel) {
        mCancelable = cancel;
        dialog.setCancelable(cancel);
        if (!cancel) {
            tv_cancel.setVisibility(View.GONE);
            view_bottom_line.setVisibility(View.GONE);
        }

    }

    /**
     * The title is the discover_new_version text with the version appended directly. After show(),
     * the window is sized to 80% of the screen width, centred, and given a transparent background
     * drawable.
     */
    public void showDialog(String content, String version) {
        tv_content.setText(StringUtil.notNull(content));
        tv_title.setText(mContext.getText(R.string.discover_new_version) + version);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (UIUtils.getScreenWidth() * 0.8f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.scrollbar_transparent);

    }

}
