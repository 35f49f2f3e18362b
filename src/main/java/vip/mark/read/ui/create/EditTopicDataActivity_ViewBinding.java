/*
 * Binds an EditTopicDataActivity to its layout. The constructor resolves each view by id and fills
 * the activity's view fields. Clicks on the remove, add-image, submit and left-icon views all go
 * to one onClick, and edits in both text fields go to one afterTextChanged. Each view that gets a
 * listener is also stored privately, paired with its TextWatcher for the text fields, so unbind
 * can detach exactly those listeners. unbind then clears the seven target fields and refuses a
 * second call.
 */
package vip.mark.read.ui.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.glide.GlideImageView;

@SuppressWarnings("ALL")
public class EditTopicDataActivity_ViewBinding<T extends EditTopicDataActivity> implements Unbinder {
    protected T target;

    /**
     * One private reference per view with a listener; tv_name and tv_description have none because
     * nothing is attached to them.
     */
    private View view2131296949;
    private View view2131296500;
    private View view2131296395;
    private TextWatcher view2131296395TextWatcher;
    private View view2131296384;
    private TextWatcher view2131296384TextWatcher;
    private View view2131296892;
    private View view2131296501;

    @UiThread
    public EditTopicDataActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.viewRemove, "field 'viewRemove' and method 'onClick'");
        target.viewRemove = Utils.castView(view, R.id.viewRemove, "field 'viewRemove'", ImageView.class);
        view2131296949 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_img_add, "field 'iv_img_add' and method 'onClick'");
        // The view is cast to GlideImageView, so a layout with a plain ImageView for this id fails
        // here at bind time.
        target.iv_img_add = Utils.castView(view, R.id.iv_img_add, "field 'iv_img_add'", GlideImageView.class);
        view2131296500 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The topic-name field and the description field below both call the same afterTextChanged
        // with no field id, so telling them apart needs the Editable itself.
        view = Utils.findRequiredView(source, R.id.et_topic_name, "field 'et_topic_name' and method 'afterTextChanged'");
        target.et_topic_name = Utils.castView(view, R.id.et_topic_name, "field 'et_topic_name'", EditText.class);
        view2131296395 = view;
        // As with the description watcher, beforeTextChanged and onTextChanged stay empty and only
        // the after-change callback is forwarded.
        view2131296395TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.afterTextChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(view2131296395TextWatcher);
        view = Utils.findRequiredView(source, R.id.et_description, "field 'et_description' and method 'afterTextChanged'");
        target.et_description = Utils.castView(view, R.id.et_description, "field 'et_description'", EditText.class);
        view2131296384 = view;
        view2131296384TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.afterTextChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(view2131296384TextWatcher);
        // Display-only fields: bound with no listener and no private reference.
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tv_submit' and method 'onClick'");
        target.tv_submit = Utils.castView(view, R.id.tv_submit, "field 'tv_submit'", TextView.class);
        view2131296892 = view;
        // Debouncing keeps a fast double tap on submit from reaching onClick twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The left icon has no field on the target and is only another click source, so onClick
        // can tell it from the other three only through the view passed in.
        view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
        view2131296501 = view;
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
        // Guards against unbinding twice, since this.target is nulled at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewRemove = null;
        target.iv_img_add = null;
        target.et_topic_name = null;
        target.et_description = null;
        target.tv_name = null;
        target.tv_description = null;
        target.tv_submit = null;

        // Each click listener is cleared and each watcher removed using the instance added in the
        // constructor, so no view can call back into the activity after its fields are nulled.
        view2131296949.setOnClickListener(null);
        view2131296949 = null;
        view2131296500.setOnClickListener(null);
        view2131296500 = null;
        ((TextView) view2131296395).removeTextChangedListener(view2131296395TextWatcher);
        view2131296395TextWatcher = null;
        view2131296395 = null;
        ((TextView) view2131296384).removeTextChangedListener(view2131296384TextWatcher);
        view2131296384TextWatcher = null;
        view2131296384 = null;
        view2131296892.setOnClickListener(null);
        view2131296892 = null;
        view2131296501.setOnClickListener(null);
        view2131296501 = null;

        // Clearing target last is what makes the check above reject a repeated unbind.
        this.target = null;
    }
}
