/*
 * Wraps the account endpoints: each method packs its arguments into a fastjson object under the
 * keys the server expects, passes it to the matching AccountService call and returns that call's
 * Observable unchanged.
 */
package vip.mark.read.api.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import vip.mark.appbase.network.HttpEngine;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.account.NickTsJson;
import vip.mark.read.json.account.UserAccountJson;

public class AccountApi {

    private AccountService accountService;
    private static final int limit = 0;

    /**
     * Each instance gets its own AccountService from the shared HttpEngine.
     */
    public AccountApi() {
        accountService = HttpEngine.getInstance().create(AccountService.class);
    }

    /**
     * region must be a decimal string such as "86", which becomes 86; Integer.parseInt throws
     * NumberFormatException on null or non-numeric input before any Observable exists.
     */
    public Observable<UserAccountJson> login(long phone, String region, String code) {
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("region_code", Integer.parseInt(region));
        json.put("code", code);
        return accountService.login(json);
    }

    public Observable<EmptyJson> sendCode(String phone, String region, int type) {
        JSONObject json = new JSONObject();
        // Here the phone arrives as a string and is parsed to a long, so a value containing spaces
        // or a leading + throws NumberFormatException.
        json.put("phone", Long.parseLong(phone));
        json.put("region_code", Integer.parseInt(region));
        json.put("type", type);
        return accountService.sendCode(json);
    }


    public Observable<EmptyJson> logout() {
        // The body is empty; logout and getUpdateTs add no fields of their own.
        JSONObject json = new JSONObject();
        return accountService.logout(json);
    }


    /**
     * 初始化用户信息
     */
    public Observable<EmptyJson> initInfo(long hMid, String hToken, String nick, String avatar, int gender) {
        // The id and token are passed in rather than read from the current session. avatar is
        // omitted when null or empty, while nick and gender are always sent.
        JSONObject json = new JSONObject();
        json.put("h_mid", hMid);
        json.put("h_token", hToken);
        json.put("nick", nick);
        json.put("gender", gender);
        if (!TextUtils.isEmpty(avatar)) {
            json.put("avatar", avatar);
        }
        return accountService.initInfo(json);
    }

    public Observable<NickTsJson> getUpdateTs() {
        JSONObject json = new JSONObject();
        return accountService.getUpdateTs(json);
    }

    public Observable<EmptyJson> updateThirdInfo(boolean wechatDisplay, String wechatId, String wechatNick,
                                                 boolean weiboDisplay, String weiboUid, String weiboNick,String weiboAvatar) {
        JSONObject json = new JSONObject();
        json.put("wechat_display", wechatDisplay);
        json.put("wechat_id", wechatId);
        json.put("wechat_name", wechatNick);
        json.put("weibo_display", weiboDisplay);
        json.put("weibo_uid", weiboUid);
        json.put("weibo_nick", weiboNick);
        json.put("weibo_avatar", weiboAvatar);
        return accountService.updateThirdInfo(json);
    }
}
