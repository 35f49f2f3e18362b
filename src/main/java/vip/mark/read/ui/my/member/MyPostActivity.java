/*
 * A post list page that loads postApi.listProfilePost through BasePostActivity's shared paging and
 * display. It overrides only the layout and the request, and passes a first-page flag derived from
 * the cursor.
 */
package vip.mark.read.ui.my.member;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.ui.post.BasePostActivity;

public class MyPostActivity extends BasePostActivity {

    public static void open(Context context) {
        context.startActivity(new Intent(context, MyPostActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_post;
    }

    @Override
    protected void fetchData(final String lastId) {
        // An empty or null cursor marks the first page for the subscriber; any other value
        // continues from it.
        postApi.listProfilePost(lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getProgressSubscriber(TextUtils.isEmpty(lastId)));
    }

}
