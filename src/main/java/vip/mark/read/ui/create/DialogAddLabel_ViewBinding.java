/*
 * Connects a DialogAddLabel to its layout. The constructor looks up each required view by id,
 * assigns it to the target's fields, and attaches listeners that forward text edits to
 * afterTextChanged and clicks on both dialog buttons to onClick. Views carrying listeners are also
 * kept in private fields so unbind can detach those listeners and clear the target's view fields,
 * after which the target's delayed keyboard task sees a null et_label.
 */
package vip.mark.read.ui.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;

@SuppressWarnings("ALL")
public class DialogAddLabel_ViewBinding<T extends DialogAddLabel> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the watcher from the same view it was added to.
     */
    private View view2131296387;
    private TextWatcher view2131296387TextWatcher;
    private View view2131296359;
    private View view2131296357;

    @UiThread
    public DialogAddLabel_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails at bind time if the id is missing from the layout or the
        // view has another type.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.et_label, "field 'et_label' and method 'afterTextChanged'");
        target.et_label = Utils.castView(view, R.id.et_label, "field 'et_label'", EditText.class);
        view2131296387 = view;
        // Only afterTextChanged forwards to the target; the other two callbacks are left empty.
        view2131296387TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(view2131296387TextWatcher);
        target.tv_the_website_is_not = Utils.findRequiredViewAsType(source, R.id.tv_the_website_is_not, "field 'tv_the_website_is_not'", TextView.class);
        view = Utils.findRequiredView(source, R.id.dialog_confirm, "field 'dialog_confirm' and method 'onClick'");
        target.dialog_confirm = Utils.castView(view, R.id.dialog_confirm, "field 'dialog_confirm'", TextView.class);
        view2131296359 = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on
        // confirm reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_text_count = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'tv_text_count'", TextView.class);
        // Cancel has no field on the target; it is bound only for its click handler.
        view = Utils.findRequiredView(source, R.id.dialog_cancel, "method 'onClick'");
        view2131296357 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the first clears this.target at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_title = null;
        target.et_label = null;
        target.tv_the_website_is_not = null;
        target.dialog_confirm = null;
        target.tv_text_count = null;

        ((TextView) view2131296387).removeTextChangedListener(view2131296387TextWatcher);
        view2131296387TextWatcher = null;
        view2131296387 = null;
        view2131296359.setOnClickListener(null);
        view2131296359 = null;
        view2131296357.setOnClickListener(null);
        view2131296357 = null;

        this.target = null;
    }
}
