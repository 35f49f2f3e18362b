/*
 * Keeps the signed-in account's token, user id, refresh token, expiry values and member profile in
 * memory, and stores them all as one JSON string under a single shared-preferences key. The
 * constructor loads any saved state, while setUserAccount, setUserInfo and logout change memory
 * only, so saveToPreference must follow for changes to survive a restart.
 */
package vip.mark.read.accont;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import vip.mark.read.AppController;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.account.UserAccountJson;

public class AccountImpl {
    private static final String kISNewUser = "ISNewUser";
    private static final String kRefreshToken = "RefreshToken";
    private static final String kExpire = "expire";
    private static final String kExpireRefresh = "ExpireRefresh";

    /**
     * Every field is written under this one key, and the k-prefixed constants below name the
     * properties inside that JSON object.
     */
    private static final String kSaveKey = "AccountData";
    private static final String kKeyUserID = "mid";
    private static final String kKeyUserInfo = "userInfo";
    private static final String kKeyToken = "tk";

    private String _token;
    private long _userID;
    private boolean _iSNewUser;
    private String _refreshToken;
    private long _expire;
    private long _expireRefresh;

    private MemberJson _userInfo;


    public AccountImpl(){
        this.loadFromPreference();
    }

    /**
     * Both the argument and its tokens object must be non-null, or a NullPointerException is
     * thrown.
     */
    public void setUserAccount(UserAccountJson userAccountJson) {
        _token = userAccountJson.tokens.token;
        _userID = userAccountJson.mid;
        _iSNewUser = userAccountJson.is_new_user;
        _refreshToken = userAccountJson.tokens.refresh_token;
        _expire = userAccountJson.tokens.expire;
        _expireRefresh = userAccountJson.tokens.expire_refresh;
    }

    public void logout() {
        _token = null;
        _userID = 0;
        _iSNewUser = false;
        _refreshToken = null;
        _expire = 0;
        _expireRefresh = 0;

        // The profile is replaced rather than set to null, so getUserInfo still returns an object
        // after logout, carrying over only is_push_all_on.
        MemberJson mj = new MemberJson();
        if (_userInfo != null) {
            mj.is_push_all_on = _userInfo.is_push_all_on;
        }
        _userInfo = mj;
    }

    public void setUserInfo(MemberJson userInfo) {
        _userInfo = userInfo;
    }

    private void loadFromPreference() {
        String prefValue = AppController.getInstance().getCommonSharedPref().getString(kSaveKey, null);
        // With nothing saved, every field keeps its current value.
        if (prefValue == null) {
            return;
        }

        try {
            JSONObject accountDataJson = new JSONObject(prefValue);
            // The opt getters give 0, false or null for absent keys, so a saved string lacking
            // some keys still loads.
            _userID = accountDataJson.optLong(kKeyUserID);
            _token = accountDataJson.optString(kKeyToken, null);

            _iSNewUser = accountDataJson.optBoolean(kISNewUser);
            _refreshToken = accountDataJson.optString(kRefreshToken, null);
            _expire = accountDataJson.optLong(kExpire);
            _expireRefresh = accountDataJson.optLong(kExpireRefresh);

            String userInfoStr = accountDataJson.optString(kKeyUserInfo, null);
            if (prefValue != null) {
                _userInfo = JSON.parseObject(userInfoStr, MemberJson.class);
            }
        } catch (Exception ex) {
        }
    }

    public void saveToPreference() {
        JSONObject accountDataJson = new JSONObject();
        try {
            accountDataJson.put(kKeyUserID, _userID);
            accountDataJson.put(kKeyToken, _token);

            accountDataJson.put(kISNewUser, _iSNewUser);
            accountDataJson.put(kRefreshToken, _refreshToken);
            accountDataJson.put(kExpire, _expire);
            accountDataJson.put(kExpireRefresh, _expireRefresh);

            // The profile is nested as a fastjson-produced string, which loadFromPreference parses
            // back with fastjson.
            accountDataJson.put(kKeyUserInfo, JSON.toJSONString(_userInfo));
        } catch (JSONException ex) {
        }
        SharedPreferences.Editor editor = AppController.getInstance().getCommonSharedPref().edit();
        editor.putString(kSaveKey, accountDataJson.toString());
        // apply commits the edit to memory at once and writes the file in the background.
        editor.apply();
    }

    public void reloadUserData() {
        // Saved values overwrite the in-memory ones, so changes not yet saved are lost.
        loadFromPreference();
    }

    public String getToken() {
        return _token;
    }

    public long getUserId() {
        return _userID;
    }

    public MemberJson getUserInfo() {
        return _userInfo;
    }
}
