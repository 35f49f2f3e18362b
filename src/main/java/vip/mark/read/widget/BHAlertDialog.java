/*
 * Wraps a support AlertDialog around an inflated layout with a message, a cancel button and a
 * confirm button. The outer class's setters are all private, so callers configure it only through
 * the nested Builder. The Builder creates the dialog up front, each Builder setter writes straight
 * into the inflated views, and show() puts the dialog on screen. Button listeners passed to the
 * Builder are wrapped so the dialog is dismissed before the caller's listener runs; a null
 * listener just closes the dialog.
 */
package vip.mark.read.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import vip.mark.read.R;
import vip.mark.read.resource.utils.UIUtils;

public class BHAlertDialog {

    /**
     * Inflated without a parent, so the layout's root params are not applied; the Builder also
     * uses this view's context to resolve string resource ids.
     */
    public View contentView;

    private AlertDialog alertDialog;

    @SuppressLint("InflateParams")
    private BHAlertDialog(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_content_view,
                null);


        alertDialog = new AlertDialog
                .Builder(context)
                .create();

        // The width is 80% of the screen width, e.g. a 1080-pixel-wide screen gives (int)(1080 *
        // 0.8f) = 864; the height wraps the content.
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = (int) (UIUtils.getScreenWidth() * 0.8f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.setView(contentView);
    }

    private void setCancelText(String text) {
        ((TextView) contentView.findViewById(R.id.dialog_cancel)).setText(text);
    }

    private void setConfirmText(String text) {
        ((TextView) contentView.findViewById(R.id.dialog_confirm)).setText(text);
    }

    private void setConfirmTextColor(int color) {
        ((TextView) contentView.findViewById(R.id.dialog_confirm)).setTextColor(color);
    }

    private void setCancelListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(listener);
    }

    private void setConfirmListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.dialog_confirm).setOnClickListener(listener);
    }


    private void setDialogMessage(String message) {
        ((TextView) contentView.findViewById(R.id.dialog_msg)).setText(message);
    }

    private void setCanceledOnTouchOutside(boolean isCanceled) {
        alertDialog.setCanceledOnTouchOutside(isCanceled);
    }


    /**
     * A dialog that is already visible is dismissed and shown again, so a repeated show()
     * re-displays the same dialog.
     */
    private void show() {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.show();
    }

    private boolean isShowIng() {
        return alertDialog.isShowing();
    }

    private void dismiss() {
        alertDialog.dismiss();
    }

    /**
     * Each Builder owns exactly one dialog created in its constructor, so building another dialog
     * needs a new Builder.
     */
    public static class Builder {

        private BHAlertDialog sdAlertDialog;

        public Builder(Context context) {
            this.sdAlertDialog = new BHAlertDialog(context);
        }

        public Builder(Context context, String title, String message) {
            this(context);
            setMessage(message);
        }

        /**
         * The resource overloads resolve the id through the content view's context and then
         * delegate to the String overload.
         */
        public Builder setMessage(@StringRes int strId) {
            return setMessage(this.sdAlertDialog.contentView.getContext().getString(strId));
        }

        public Builder setMessage(String message) {
            this.sdAlertDialog.setDialogMessage(message);
            return this;
        }

        public Builder setCancel(@StringRes int strId, View.OnClickListener cancelListener) {
            return setCancel(this.sdAlertDialog.contentView.getContext().getString(strId), cancelListener);
        }

        /**
         * Dismissal runs before the caller's listener, so that listener sees a dialog that is
         * already closing; a null listener gives a button that only closes the dialog.
         */
        public Builder setCancel(String text, final View.OnClickListener originalCancelListener) {
            this.sdAlertDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Builder.this.sdAlertDialog.dismiss();
                    if (originalCancelListener == null) {
                        return;
                    }
                    originalCancelListener.onClick(v);
                }
            });
            this.sdAlertDialog.setCancelText(text);
            return this;
        }

        public Builder setConfirm(@StringRes int strId, View.OnClickListener listener) {
            return setConfirm(this.sdAlertDialog.contentView.getContext().getString(strId), listener);
        }

        public Builder setConfirmTextColor(int color) {
            this.sdAlertDialog.setConfirmTextColor(color);
            return this;
        }

        /**
         * Same wrapping as setCancel: dismiss first, then forward the click only if a listener was
         * given.
         */
        public Builder setConfirm(String text, final View.OnClickListener originalOnConfirmListener) {
            this.sdAlertDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Builder.this.sdAlertDialog.dismiss();
                    if (originalOnConfirmListener == null) {
                        return;
                    }
                    originalOnConfirmListener.onClick(v);
                }
            });
            this.sdAlertDialog.setConfirmText(text);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean isCanceled) {
            this.sdAlertDialog.setCanceledOnTouchOutside(isCanceled);
            return this;
        }


        /**
         * Nothing appears on screen until this is called.
         */
        public void show() {
            this.sdAlertDialog.show();
        }

        public boolean isShowing() {
            return sdAlertDialog.isShowIng();
        }
    }
}
