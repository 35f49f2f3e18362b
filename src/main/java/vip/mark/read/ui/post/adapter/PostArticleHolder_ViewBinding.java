/*
 * Links an article holder's thumbnail and summary views to its fields once the base binding has
 * set the shared views, and clears them again on unbind.
 */
package vip.mark.read.ui.post.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.glide.GlideImageView;

public class PostArticleHolder_ViewBinding<T extends PostArticleHolder> extends PostBaseHolder_ViewBinding<T> {
    @UiThread
    public PostArticleHolder_ViewBinding(T target, View source) {
        super(target, source);

        target.img_thum = Utils.findRequiredViewAsType(source, R.id.img_thum, "field 'img_thum'", GlideImageView.class);
        target.tv_summary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tv_summary'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read before super.unbind() because the parent nulls this.target. The
        // subclass fields are cleared afterwards through the saved reference.
        T target = this.target;

        super.unbind();

        target.img_thum = null;
        target.tv_summary = null;
    }
}
