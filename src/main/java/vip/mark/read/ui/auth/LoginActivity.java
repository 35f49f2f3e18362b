/*
 * Login screen where the user picks a region, requests an SMS code for the number typed in
 * et_email, then submits the number and code to the account API. Button clicks and text edits
 * arrive through the bound onClick and afterTextChanged handlers. A 60-second countdown keeps the
 * send button disabled after each successful code request. After login, new users go to
 * LoginInitInfoActivity. Existing users are saved and routed by open(), which either goes to
 * MainActivity (when launched from the guide) or runs a one-shot static success callback and
 * finishes.
 */
package vip.mark.read.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.ServerHelper;
import vip.mark.read.api.account.AccountApi;
import vip.mark.read.json.account.UserAccountJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.MainActivity;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.my.event.LoginEvent;
import vip.mark.read.ui.picker.RegionPicker;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.utils.OpenActivityUtils;
import vip.mark.read.widget.PostSourceTextView;
import vip.mark.read.widget.SDProgressHUD;

public class LoginActivity extends BaseActivity {

    /**
     * Intent extra carrying the caller's origin code; initViews copies it into mCode and open()
     * compares it with FROM_GUIDE.
     */
    public static final String KEY_FROM = "from";//跳转源
    public static final int FROM_GUIDE = 1; //引导页面
    public static final int FROM_DETAIL = 3;
    /**
     * Request code for the region picker; onActivityResult matches it to read the chosen region.
     */
    public static final int REQUEST_CODE_REGION = 704;

    @BindView(R.id.tv_region)
    TextView tv_region;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.et_verify)
    EditText et_verify;

    @BindView(R.id.verify_send)
    TextView verify_send;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.tv_user_agreement)
    PostSourceTextView tv_user_agreement;

    private AccountApi accountApi = new AccountApi();
    /**
     * 60000 ms cooldown, started on each successful code send and cancelled in onDestroy.
     */
    private SMSCountDownTimer mCountDownTimer = new SMSCountDownTimer(60000);    /*获取验证码定时器*/

    /**
     * Static so it carries over from the static open call to the new instance, since an Intent
     * cannot hold it. It is invoked at most once in open(), and cleared there and in onDestroy.
     */
    private static LoginSuccessCallback successCallback;
    /**
     * Origin code from KEY_FROM, or 0 when the intent has none, as with the one-argument open.
     */
    private int mCode;

    public static void open(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * requestCode is only passed as the KEY_FROM origin extra; the activity is started with
     * startActivity, not for a result.
     */
    public static void open(Context context, int requestCode, LoginSuccessCallback successCallback) {
        LoginActivity.successCallback = successCallback;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KEY_FROM,requestCode);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        mCode = getIntent().getIntExtra(KEY_FROM, 0);
        et_email.postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.showSoftInput(et_email, LoginActivity.this);
            }
        }, 300);

        tv_user_agreement.setNewText(getString(R.string.registered_instructions), getString(R.string.user_agreement_brackets));

        tv_user_agreement.setOnReadClickListener((view) -> {
            OpenActivityUtils.openWeb(this, ServerHelper.agreement, 0);
        });
    }


    /**
     * One handler for four views; login and send each run their own input check first, so an
     * incomplete form never reaches the network call.
     */
    @OnClick({R.id.verify_send, R.id.login, R.id.back, R.id.tv_region})
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.login:
                if (checkRegionLogin()) {
                    login();
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.tv_region:
                // 国家地区
                startActivityForResult(new Intent(this, RegionPicker.class), REQUEST_CODE_REGION);
                break;
            case R.id.verify_send:
                if (checkRegion()) {
                    sendCode();
                }
                break;
        }
    }

    /**
     * Runs after every edit in either field, so the login button state always tracks both inputs.
     */
    @OnTextChanged(value = {R.id.et_verify, R.id.et_email}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        isEnable();
    }

    /**
     * Login is enabled and selected only when both the number field and the code field are
     * non-empty after trimming; a code of only spaces keeps it disabled.
     */
    private void isEnable() {
        String verifyCode = et_email.getText().toString().trim();
        String code = et_verify.getText().toString().trim();

        if (TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(code)) {
            login.setSelected(false);
            login.setEnabled(false);
        } else {
            login.setSelected(true);
            login.setEnabled(true);
        }
    }

    /**
     * 发送短信验证码时检查输入信息
     */
    public boolean checkRegion() {
        // An empty region shows a toast, while an empty number returns false with no message.
        String mRegion = tv_region.getText().toString().trim();
        if (TextUtils.isEmpty(mRegion)) {
            ToastUtil.showLENGTH_SHORT(R.string.regional_error);
            return false;
        }
        String verify = et_email.getText().toString().trim();
        if (TextUtils.isEmpty(verify)) {
            return false;
        }
        return true;
    }

    /**
     * login时检查输入信息
     */
    public boolean checkRegionLogin() {
        // Same region rule as checkRegion, but both the number and the code must be non-empty;
        // missing input fails silently.
        String mRegion = tv_region.getText().toString().trim();
        if (TextUtils.isEmpty(mRegion)) {
            ToastUtil.showLENGTH_SHORT(R.string.regional_error);
            return false;
        }
        String verifyCode = et_email.getText().toString().trim();
        String code = et_verify.getText().toString().trim();

        if (TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(code)) {
            return false;
        }
        return true;
    }


    private void sendCode() {
        // substring(1) drops the region's first character, e.g. "+86" becomes "86". The
        // checkRegion call beforehand ensures the region is non-empty, since substring(1) on an
        // empty string would throw. On success the button stays disabled until the countdown
        // finishes, and focus moves to the code field.
        AccountManager.getInstance().sendCode(this, et_email.getText().toString(), tv_region.getText().toString().trim().substring(1), 1, new AccountManager.AccountCallback() {
            @Override
            public void onSuccess(String msg) {
                mCountDownTimer.start();
                verify_send.setEnabled(false);
                SDProgressHUD.dismiss(LoginActivity.this);
                ToastUtil.showLENGTH_SHORT(R.string.successfully_send, 1);
                et_verify.requestFocus();
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    public void login() {
        // Hyphens are stripped before parsing, e.g. "138-0000-1234" becomes "13800001234";
        // String.replace removes every occurrence. The region loses its first character, as in
        // sendCode.
        login(this, et_email.getText().toString().trim().replace("-", "").replace("-", ""), tv_region.getText().toString().trim().substring(1), et_verify.getText().toString().trim());
    }

    public void login(Context context, String uid, String phone_id, String pwd) {
        // If the number does not parse as a long, a toast is shown and the request is still sent
        // with token 0.
        long token = 0;
        try {
            token = Long.parseLong(uid);
        } catch (Exception e) {
            ToastUtil.showLENGTH_SHORT(R.string.login_error);
        }

        // The request runs on the IO scheduler and results come back on the main thread, because
        // onNext starts activities and touches views.
        accountApi.login(token, phone_id, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UserAccountJson>(context, true, true) {
                    @Override
                    public void onNext(UserAccountJson userAccountJson) {

                        // New users go to LoginInitInfoActivity and this screen stays open.
                        // Existing users are saved to preferences before open() routes away or
                        // finishes.
                        if (userAccountJson.is_new_user){
                            LoginInitInfoActivity.open(LoginActivity.this, userAccountJson);
                        } else {
                            AccountManager.getInstance().saveToPreference(userAccountJson);
                            open();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    //时间控件类
    private class SMSCountDownTimer extends CountDownTimer {
        private SMSCountDownTimer(long millisInFuture) {
            // Ticks every 990 ms, just under a second.
            super(millisInFuture, 990);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The view check avoids touching a cleared view if a tick arrives after unbinding.
            if (verify_send != null) {
                // Shows whole seconds left; the +15 ms lifts readings just under a boundary, e.g.
                // 58990 ms gives 59005 / 1000 = 59 rather than 58.
                verify_send.setText(String.format(Locale.SIMPLIFIED_CHINESE, getString(R.string.resend), (millisUntilFinished + 15) / 1000));
            }
        }

        @Override
        public void onFinish() {
            if (verify_send != null) {
                // Resetting runs on the UI thread because it changes the button's text and enabled
                // state.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetCodeAction();
                    }
                });
            }
        }

        public void reset() {
            cancel();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetCodeAction();
                }
            });
        }
    }

    /**
     * 重设发送验证码按钮
     */
    private void resetCodeAction() {
        // Restores the initial label and re-enables sending, which ends the cooldown.
        String text = getString(R.string.get_verification_code);
        verify_send.setText(text);
        verify_send.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static callback keeps it from outliving this screen or firing for a later
        // login. Cancelling the timer stops further ticks after destruction.
        successCallback = null;
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker leaves the region unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REGION:
                    // The picker returns the region under "kRegionCode"; an empty value keeps the
                    // current text. The text should start with a prefix character, since sendCode
                    // and login drop the first one.
                    String res = data.getStringExtra("kRegionCode");
                    if (!TextUtils.isEmpty(res)) {
                        tv_region.setText(res);
                    }
                    break;
                // Request code 101 with RESULT_OK finishes login through the same routing used for
                // an existing user.
                case 101:
                    open();
                    break;
            }
        }
    }

    private void open(){
        // From the guide, login leads to the main screen and records the guide-follow flag. Any
        // other origin runs the pending callback once, clears it and closes this screen.
        if (mCode == FROM_GUIDE) {
            MainActivity.open(this);
            AppInstances.getCommonPreference().edit().putBoolean("key_is_guide_follow", true).apply();
        } else {
            if (successCallback != null){
                successCallback.loginSuccess();
                successCallback = null;
            }
            finish();
        }
        // Posted on both paths, so subscribers learn of the login whichever route was taken.
        EventBus.getDefault().post(new LoginEvent());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }
}
