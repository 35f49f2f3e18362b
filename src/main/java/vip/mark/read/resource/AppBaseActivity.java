/*
 * Serves as a base activity that shows in-app toast overlays and ties Rx subscriptions to its own
 * lifetime. It registers with the default EventBus in onCreate and unregisters in onDestroy.
 * Between those calls, ToastEvent posts are handled on the main thread and build an
 * AttentionSuccessLayout. A layout is built only while the activity is resumed and no other layout
 * is showing. The layout is dismissed either by toastRun after the event's delay or by a tap.
 * Subscribers added through addSubscriber are unsubscribed together when the activity is
 * destroyed.
 */
package vip.mark.read.resource;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

import vip.mark.appbase.event.ToastEvent;
import vip.mark.read.resource.widget.AttentionSuccessLayout;

public class AppBaseActivity extends AppCompatActivity {
    /**
     * The overlay now on screen, or null when none is shown; toastRun, the click handler and
     * onDestroy all act on it.
     */
    private AttentionSuccessLayout attentionSuccessLayout;
    public boolean isResume;
    public boolean isToastShow;
    /**
     * Posted with a delay on the layout; the null check turns it into a no-op once a tap has
     * already cleared the layout.
     */
    Runnable toastRun = new Runnable() {
        @Override
        public void run() {
            if (AppBaseActivity.this.attentionSuccessLayout != null) {
                attentionSuccessLayout.performDismiss();
                isToastShow = false;
                attentionSuccessLayout = null;
            }
        }
    };

    private CompositeSubscription compositeDisposable = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the guarded unregister in onDestroy; without it, toast events never reach
        // this activity.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toast(ToastEvent event) {
        if (event != null) {
            // Events that arrive while paused or stopped are dropped, not queued for later.
            if (isResume) {
                // Only one overlay at a time: a second event while one is visible is discarded.
                if (!isToastShow) {
                    attentionSuccessLayout = AttentionSuccessLayout.getView(this);
                    attentionSuccessLayout.setTitle(event.message);
                    // Example: type 0 shows the fail icon, type 1 the ok icon, and any other value
                    // such as 2 hides the icon.
                    if (event.type == 0) {
                        attentionSuccessLayout.iv_attention_icon.setVisibility(View.VISIBLE);
                        attentionSuccessLayout.setImage(R.mipmap.ic_toast_fail);
                    } else if (event.type == 1) {
                        attentionSuccessLayout.iv_attention_icon.setVisibility(View.VISIBLE);
                        attentionSuccessLayout.setImage(R.mipmap.ic_toast_ok);
                    } else {
                        attentionSuccessLayout.iv_attention_icon.setVisibility(View.GONE);
                    }
                    isToastShow = true;
                    // View.postDelayed takes milliseconds, so event.time is the display duration
                    // in ms.
                    attentionSuccessLayout.postDelayed(toastRun, event.time);
                    attentionSuccessLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling first stops the pending toastRun from dismissing a later
                            // overlay early.
                            attentionSuccessLayout.removeCallbacks(toastRun);
                            attentionSuccessLayout.performDismiss();
                            isToastShow = false;
                            attentionSuccessLayout = null;
                        }
                    });
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void emptyEvent(EmptyEvent event) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        // Dismisses a visible overlay before the activity goes away.
        isResume = false;
        if (attentionSuccessLayout != null) {
            attentionSuccessLayout.performDismiss();
        }
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unsubscribes every subscriber still held, so none outlive the activity.
        compositeDisposable.clear();
    }

    public void addSubscriber(Subscriber subscriber) {
        compositeDisposable.add(subscriber);
    }

    public void removeSubscriber(Subscriber subscriber) {
        compositeDisposable.remove(subscriber);
    }
}
