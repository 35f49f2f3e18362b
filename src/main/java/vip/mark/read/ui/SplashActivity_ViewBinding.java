/*
 * Looks up the splash screen's ad text view and Lottie animation view in the source view and
 * assigns them to the activity's fields. unbind clears both fields and the stored target.
 */
package vip.mark.read.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import vip.mark.read.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_open_ad = Utils.findRequiredViewAsType(source, R.id.tv_open_ad, "field 'tv_open_ad'", TextView.class);
    target.animation_view = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animation_view'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_open_ad = null;
    target.animation_view = null;

    this.target = null;
  }
}
