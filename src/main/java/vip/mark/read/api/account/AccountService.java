/*
 * Declares the account endpoints for Retrofit: each method is a POST to a ServerHelper path that
 * sends the given fastjson object as the body and returns an RxJava Observable of the parsed
 * response.
 */
package vip.mark.read.api.account;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import vip.mark.read.api.ServerHelper;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.account.NickTsJson;
import vip.mark.read.json.account.UserAccountJson;

public interface AccountService {
    @POST(ServerHelper.kLogin)
    Observable<UserAccountJson> login(@Body JSONObject json);

    @POST(ServerHelper.kSendCode)
    Observable<EmptyJson> sendCode(@Body JSONObject json);

    @POST(ServerHelper.loginSignOut)
    Observable<EmptyJson> logout(@Body JSONObject json);

    @POST(ServerHelper.updateInitinfo)
    Observable<EmptyJson> initInfo(@Body JSONObject json);

    /**
     * Only this call and login return typed data; the others return EmptyJson.
     */
    @POST(ServerHelper.getUpdateTs)
    Observable<NickTsJson> getUpdateTs(@Body JSONObject json);

    @POST(ServerHelper.updateThirdInfo)
    Observable<EmptyJson> updateThirdInfo(@Body JSONObject json);
}
