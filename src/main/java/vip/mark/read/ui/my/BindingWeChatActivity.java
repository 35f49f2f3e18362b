/*
 * Edits the user's public display settings for an account name and id, and for a linked weibo
 * account, then saves them through AccountApi. initViews seeds the switches, the text fields and
 * the weibo_* fields from the cached MemberJson. Every switch toggle or text edit reruns
 * checkRegionLogin and marks the title's right button selected when the inputs are complete.
 * Saving from that button sends everything and closes the screen. Confirming the unbind dialog
 * sends null weibo values, stays open and redraws through setWeibo. The weibo_* fields are shared
 * state read by checkRegionLogin, updateThirdInfo and setWeibo.
 */
package vip.mark.read.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.account.AccountApi;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.ShareUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.BHAlertDialog;
import vip.mark.read.widget.CommonTitleView;
import vip.mark.read.widget.MenuItem;
import vip.mark.read.widget.glide.GlideApp;

public class BindingWeChatActivity extends BaseActivity {

    @BindView(R.id.titleView)
    CommonTitleView titleView;
    @BindView(R.id.switch_wonderful_wechat_public_number)
    Switch switch_wonderful_wechat_public_number;
    @BindView(R.id.switch_weibo)
    Switch switch_weibo;
    @BindView(R.id.ll_edit_wechat)
    LinearLayout ll_edit_wechat;
    @BindView(R.id.ll_edit_weibo)
    LinearLayout ll_edit_weibo;
    @BindView(R.id.et_public_name)
    EditText et_public_name;
    @BindView(R.id.et_public_id)
    EditText et_public_id;

    @BindView(R.id.meun_bind_weibo)
    MenuItem meun_bind_weibo;
    @BindView(R.id.ll_weibo_information)
    LinearLayout ll_weibo_information;
    @BindView(R.id.wiv_avatar)
    ImageView wiv_avatar;
    @BindView(R.id.tv_weibo_nike)
    TextView tv_weibo_nike;

    /**
     * Snapshot of the account's user info, taken once in initViews; later edits on this screen are
     * not written back into it.
     */
    private MemberJson memberJson;
    /**
     * Working copies of the linked weibo account. An empty or null uid means no link, which
     * setWeibo uses to pick between the bind item and the info row.
     */
    private String weibo_uid;
    private String weibo_nick;
    private String weibo_avatar;

    private AccountApi accountApi = new AccountApi();

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, BindingWeChatActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // The result is dereferenced directly, so this screen expects a logged-in account with
        // user info.
        memberJson = AccountManager.getInstance().getAccount().getUserInfo();

        switch_wonderful_wechat_public_number.setChecked(memberJson.wechat_display);
        switch_weibo.setChecked(memberJson.weibo_display);

        //微博信息
        weibo_uid = memberJson.weibo_uid;
        weibo_nick = memberJson.weibo_nick;
        weibo_avatar = memberJson.weibo_avatar;

        // The text fields are prefilled and the keyboard raised only when wechat_display is on.
        // With it off, the fields start empty even if a name is stored.
        if (memberJson.wechat_display) {
            et_public_name.setText(StringUtil.notNull(memberJson.wechat_name));
            et_public_id.setText(StringUtil.notNull(memberJson.wechat_id));
            // The keyboard request is posted to the view with a 300 ms delay rather than run
            // during initViews.
            et_public_name.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UIUtils.showSoftInput(et_public_name, BindingWeChatActivity.this);
                }
            }, 300);
            ll_edit_wechat.setVisibility(View.VISIBLE);

            // Moves the cursor to the end of the prefilled name, e.g. after "abc" it sits at 3.
            // The empty check also keeps a null name from reaching length().
            if (!TextUtils.isEmpty(memberJson.wechat_name)) {
                et_public_name.setSelection(memberJson.wechat_name.length());
            }
        }

        if (memberJson.weibo_display) {
            ll_edit_weibo.setVisibility(View.VISIBLE);
        }

        // Hiding the edit area keeps the typed text. An unchecked section is simply skipped by
        // checkRegionLogin and is still sent by updateThirdInfo.
        switch_wonderful_wechat_public_number.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_edit_wechat.setVisibility(View.VISIBLE);
                } else {
                    ll_edit_wechat.setVisibility(View.GONE);
                }
                titleView.tv_right.setSelected(checkRegionLogin());
            }
        });

        switch_weibo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_edit_weibo.setVisibility(View.VISIBLE);
                } else {
                    ll_edit_weibo.setVisibility(View.GONE);
                }
                titleView.tv_right.setSelected(checkRegionLogin());
            }
        });

        // The click is not gated by the selected state; updateThirdInfo repeats checkRegionLogin
        // and does nothing when the inputs are incomplete.
        titleView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateThirdInfo(false, weibo_uid, weibo_nick, weibo_avatar);
            }
        });

        // Runs after the weibo_* fields are copied, so the first draw reflects the stored link.
        setWeibo();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_binding_wechat;
    }


    @OnClick({
            R.id.meun_bind_weibo, R.id.tv_untied_weibo
    })
    public void onClick(View v) {
        // Clicks for which isFastClick returns false are dropped before any dialog or auth flow
        // starts.
        if (!FastClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.meun_bind_weibo: {
                ShareUtils.auth(this, SHARE_MEDIA.SINA, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                    }
                });
                break;
            }
            case R.id.tv_untied_weibo: {
                new BHAlertDialog.Builder(this)
                        .setMessage(R.string.determine_untied)
                        .setCancel(R.string.cancel, null)
                        .setConfirm(R.string.determine, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An unbind passes null for uid, nick and avatar. After a
                                // successful save these nulls replace the weibo_* fields.
                                updateThirdInfo(true, null, null, null);
                            }
                        })
                        .show();
                break;
            }
        }
    }

    @OnTextChanged(value = {
            R.id.et_public_name, R.id.et_public_id
    },
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        // Both text fields share this callback, so editing either one re-evaluates the whole form.
        titleView.tv_right.setSelected(checkRegionLogin());
    }

    //检测填的信息
    public boolean checkRegionLogin() {
        boolean flag = true;
        if (switch_wonderful_wechat_public_number.isChecked()) {
            String public_name = et_public_name.getText().toString().trim();
            String public_id = et_public_id.getText().toString().trim();
            if (TextUtils.isEmpty(public_name) || TextUtils.isEmpty(public_id)) {
                flag = false;
            }
        }

        if (switch_weibo.isChecked()) {
            // The weibo section counts as complete only when uid, nick and avatar are all
            // non-empty. An unlinked account with the switch on therefore blocks saving.
            if (TextUtils.isEmpty(weibo_uid) || TextUtils.isEmpty(weibo_nick) || TextUtils.isEmpty(weibo_avatar)) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * The parameters shadow the fields of the same names. Validation uses the fields, while the
     * request sends the parameters, so an unbind sends nulls even though the check saw the stored
     * link.
     */
    private void updateThirdInfo(final boolean isUntied, final String weibo_uid, final String weibo_nick, final String weibo_avatar) {
        if (checkRegionLogin()) {
            boolean wechat_display = switch_wonderful_wechat_public_number.isChecked();
            String wechat_name = et_public_name.getText().toString().trim();
            String wechat_id = et_public_id.getText().toString().trim();
            boolean weibo_display = switch_weibo.isChecked();
            // Argument order is display flag, id, then name for the first section, followed by the
            // weibo display flag and the three weibo values.
            accountApi.updateThirdInfo(wechat_display, wechat_id, wechat_name, weibo_display, weibo_uid, weibo_nick, weibo_avatar)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<EmptyJson>(this, true, true) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(EmptyJson emptyJson) {
                            // After an unbind, the fields take the null parameters and setWeibo
                            // swaps back to the bind item while the screen stays open. A normal
                            // save closes the screen instead.
                            if (isUntied) {
                                BindingWeChatActivity.this.weibo_uid = weibo_uid;
                                BindingWeChatActivity.this.weibo_nick = weibo_nick;
                                BindingWeChatActivity.this.weibo_avatar = weibo_avatar;
                                ToastUtil.showLENGTH_SHORT(R.string.successfully_untied, 1);
                                setWeibo();
                            } else {
                                finish();
                            }
                        }

                    });
        }
    }

    /**
     * Chooses the layout purely from weibo_uid. When the uid is set but the avatar is empty, no
     * load is started and the image view keeps whatever it showed before.
     */
    private void setWeibo() {
        if (TextUtils.isEmpty(weibo_uid)) {
            meun_bind_weibo.setVisibility(View.VISIBLE);
            ll_weibo_information.setVisibility(View.GONE);
        } else {
            meun_bind_weibo.setVisibility(View.GONE);
            ll_weibo_information.setVisibility(View.VISIBLE);
            tv_weibo_nike.setText(StringUtil.notNull(weibo_nick));
            if (!TextUtils.isEmpty(weibo_avatar)) {
                // Loads the avatar with full disk caching, a cross-fade and a circular crop.
                GlideApp.with(this)
                        .load(weibo_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transition(new DrawableTransitionOptions().crossFade())
                        .circleCrop()
                        .into(wiv_avatar);
            }
        }
    }

}
