/*
 * A post list page whose items come from postApi.listUpPost; loading, paging and display are
 * handled by BasePostActivity. This class supplies only the layout, the follow-button flag and the
 * request itself.
 */
package vip.mark.read.ui.my.member;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.ui.post.BasePostActivity;

public class MyLikePostActivity extends BasePostActivity {

    public static void open(Context context) {
        context.startActivity(new Intent(context, MyLikePostActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_like_post;
    }

    @Override
    protected void initViews() {
        // The flag is set before super.initViews so that the base class setup already sees it.
        isShowAddFollow = true;
        super.initViews();
    }

    @Override
    protected void fetchData(final String lastId) {
        // The boolean tells the shared subscriber whether this response is the first page (no
        // cursor) or a continuation.
        postApi.listUpPost(lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getProgressSubscriber(TextUtils.isEmpty(lastId)));
    }
}
