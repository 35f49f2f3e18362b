/*
 * Abstract RxJava subscriber that ties a request to a BaseActivity. It registers itself with the
 * activity when built, shows a progress HUD on start, dismisses it on completion or error, and
 * toasts the error message. Subclasses must supply onNext. Because init overwrites the field
 * initializers, the no-argument and Context-only constructors turn both the dialog and the error
 * toast off.
 */
package vip.mark.read.network;

import android.content.Context;

import rx.Subscriber;

import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.widget.SDProgressHUD;

/**
 * 当遇到嵌套请求的时候,带参数的构造方法,true>显示Dialog
 *
 */

public abstract class ProgressSubscriber<T> extends Subscriber<T> {

    private boolean mShowDialog = true;
    private boolean mCancelable = true;
    private Context mContext;

    public ProgressSubscriber() {
        init(null, false, false);
    }

    public ProgressSubscriber(Context context) {
        init(context, false, false);
    }

    public ProgressSubscriber(Context context, boolean showDialog, boolean cancelable) {
        init(context, showDialog, cancelable);
    }

    private void init(Context context, boolean showDialog, boolean cancelable) {
        mContext = context;
        mShowDialog = showDialog;
        mCancelable = cancelable;
        // The instanceof check already fails for null; a non-activity Context is stored but never
        // registered.
        if (mContext != null && mContext instanceof BaseActivity) {
            bind((BaseActivity) mContext);
        }
    }

    @Override
    public void onStart() {
        // The HUD is shown before super.onStart, and dismissDialog checks the same conditions so
        // that only a shown HUD is dismissed.
        if (mShowDialog && mContext != null && mContext instanceof BaseActivity) {
            SDProgressHUD.showProgressHUB((BaseActivity) mContext);
        }
        super.onStart();
    }

    @Override
    public void onCompleted() {
        dismissDialog();
        if (mContext != null && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).removeSubscriber(this);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissDialog();
        // mCancelable decides only whether the error message is toasted; the dialog is dismissed
        // either way.
        if (mCancelable) {
            ToastUtil.showLENGTH_SHORT(e.getMessage());
        }
    }

    public void dismissDialog() {
        if (mShowDialog && mContext != null && mContext instanceof BaseActivity) {
            SDProgressHUD.dismiss((BaseActivity) mContext);
        }
    }

    /**
     * Returns this so the call can be chained; init calls it automatically when the Context is a
     * BaseActivity.
     */
    public ProgressSubscriber<T> bind(BaseActivity activity) {
        activity.addSubscriber(this);
        return this;
    }

}
