/*
 * Keeps the single account-state object and the account API together and exposes login,
 * verification-code and logout flows. Each flow subscribes to an API observable on the IO
 * scheduler, delivers on the main thread through a progress subscriber, then hands the outcome to
 * the caller's callback. A successful login or logout first updates and persists the account
 * state, then reports success, then posts an event bus notification. Login status depends only on
 * whether the stored token is non-empty.
 */
package vip.mark.read.accont;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.account.AccountApi;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.account.UserAccountJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.auth.LoginActivity;
import vip.mark.read.ui.my.event.LoginEvent;
import vip.mark.read.ui.my.event.LogoutEvent;

public class AccountManager {
    private static AccountManager instance;
    AccountImpl mAccout = new AccountImpl();
    AccountApi accountApi = new AccountApi();

    private AccountManager() {
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public AccountImpl getAccount() {
        return mAccout;
    }


    /**
     * On success it passes a JSON string of the result, or an empty string for the code and logout
     * flows; on error it passes the throwable's message.
     */
    public interface AccountCallback {
        void onSuccess(String responseBody);

        void onError(String errorMessage);
    }

    public void login(Context context, String mobile, String code, String areaCode, final AccountCallback callback) {
        long mid= 0;
        // A mobile number that is not numeric shows a login-error toast instead of throwing.
        try {
            mid = Long.parseLong(mobile);
        } catch (Exception e) {
            ToastUtil.showLENGTH_SHORT(R.string.login_error);
        }
        accountApi.login(mid, code, areaCode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UserAccountJson>(context, true, true) {
                    @Override
                    public void onNext(UserAccountJson userAccountJson) {

                        // Account data is saved before the callback and the LoginEvent, so both
                        // already see the new token and login state.
                        saveToPreference(userAccountJson);

                        callback.onSuccess(JSON.toJSONString(userAccountJson));

                        EventBus.getDefault().post(new LoginEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's error handling runs before the caller is told.
                        super.onError(e);
                        callback.onError(e.getMessage());
                    }
                });

    }

    public void sendCode(Context context, String mobile, String code, int type, final AccountCallback callback) {
        accountApi.sendCode(mobile, code, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(context, true, true) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(EmptyJson userAccountJson) {
                        callback.onSuccess("");
                    }
                });
    }

    public void logout(Context context, final AccountCallback callback) {
        accountApi.logout().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(context, true, true) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(EmptyJson userAccountJson) {
                        // Local account data is cleared before reporting success and posting
                        // LogoutEvent.
                        logout();
                        callback.onSuccess("");
                        EventBus.getDefault().post(new LogoutEvent());
                    }
                });
    }

    /**
     * Clears the account, persists the cleared state and reloads user data, in the same
     * save-then-reload order that both saveToPreference overloads use.
     */
    public void logout() {
        mAccout.logout();
        mAccout.saveToPreference();
        mAccout.reloadUserData();
    }

    public void saveToPreference(UserAccountJson userAccountJson) {
        mAccout.setUserAccount(userAccountJson);
        mAccout.saveToPreference();
        mAccout.reloadUserData();
    }

    public void saveToPreference(MemberJson userInfo) {
        mAccout.setUserInfo(userInfo);
        mAccout.saveToPreference();
        mAccout.reloadUserData();
    }


    public long getId() {
        return mAccout.getUserId();
    }

    public String getToken() {
        return mAccout.getToken();
    }

    public boolean isLogin() {
        // An empty or null token counts as logged out.
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * False whenever logged out, even if the id matches.
     */
    public boolean isSelf(long userId) {
        return isLogin() && userId == getInstance().getId();
    }


    /**
     * Same check, but when no token is present it also opens the login screen and returns false.
     */
    public boolean isLogin(Context context) {
        if (TextUtils.isEmpty(getToken())) {
            LoginActivity.open(context);
            return false;
        }
        return true;
    }
}
