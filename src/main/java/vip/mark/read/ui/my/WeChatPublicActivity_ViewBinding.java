/*
 * Connects WeChatPublicActivity's fields and click handler to its layout. The constructor looks up
 * each required view by ID, casts it, and keeps the three clickable views so that unbind can later
 * detach their listeners. All three clicks forward to the activity's single onClick, which
 * switches on the view ID. unbind may be called only once per instance.
 */
package vip.mark.read.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.StretchedImageView;

public class WeChatPublicActivity_ViewBinding<T extends WeChatPublicActivity> implements Unbinder {
	protected T target;

	private View view2131296885;

	private View view2131296821;

	private View view2131296822;

	@UiThread
	public WeChatPublicActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws if the view is missing or has the wrong type, and the
		// quoted description goes into the error message.
		target.tv_wx_name = Utils.findRequiredViewAsType(source, R.id.tv_wx_name, "field 'tv_wx_name'", TextView.class);
		target.tv_wx_id = Utils.findRequiredViewAsType(source, R.id.tv_wx_id, "field 'tv_wx_id'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_save_qr_code, "field 'tv_save_qr_code' and method 'onClick'");
		target.tv_save_qr_code = Utils.castView(view, R.id.tv_save_qr_code, "field 'tv_save_qr_code'", TextView.class);
		view2131296885 = view;
		// DebouncingOnClickListener drops rapid repeat clicks before they reach onClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		target.iv_ewm = Utils.findRequiredViewAsType(source, R.id.iv_ewm, "field 'iv_ewm'", StretchedImageView.class);
		view = Utils.findRequiredView(source, R.id.tv_copy_id, "method 'onClick'");
		view2131296821 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_copy_name, "method 'onClick'");
		view2131296822 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind throws, because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.tv_wx_name = null;
		target.tv_wx_id = null;
		target.tv_save_qr_code = null;
		target.iv_ewm = null;

		// Removing the listeners drops their reference to the activity through target.
		view2131296885.setOnClickListener(null);
		view2131296885 = null;
		view2131296821.setOnClickListener(null);
		view2131296821 = null;
		view2131296822.setOnClickListener(null);
		view2131296822 = null;

		this.target = null;
	}
}
