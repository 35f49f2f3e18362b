/*
 * Shows a menu of two entries, original content protection and community convention, and each
 * entry opens its web page with OpenActivityUtils.openWeb using an address taken from
 * ServerHelper. Clicks reach onClick through annotation binding, so initViews has nothing to set
 * up.
 */
package vip.mark.read.ui.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import vip.mark.read.R;
import vip.mark.read.api.ServerHelper;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.utils.OpenActivityUtils;

/**
 * Description:约定
 */
public class ConventionActivity extends BaseActivity {

    public static void open(Context context) {
        Intent i = new Intent(context, ConventionActivity.class);
        context.startActivity(i);
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_convention;
    }


    @Override protected void initViews() {

    }

    /**
     * Runs for either bound menu view and picks the page by view id. An id outside the two listed
     * cases does nothing.
     */
    @OnClick({R.id.meun_content_protection, R.id.meun_community_convention}) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.meun_content_protection://原创内容保护
                OpenActivityUtils.openWeb(this, ServerHelper.originalProtection,0);
                break;
            case R.id.meun_community_convention://社区公约
                OpenActivityUtils.openWeb(this, ServerHelper.communityConvention,0);
                break;
        }
    }
}
