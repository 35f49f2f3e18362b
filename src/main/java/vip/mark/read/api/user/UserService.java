/*
 * Declares the user, account, search and list endpoints as Retrofit POST calls. Each call takes
 * its whole request as a single fastjson JSONObject body and returns an RxJava Observable of the
 * parsed response. UserApi, the only shown caller, decides which keys each body holds.
 */
package vip.mark.read.api.user;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.post.PostDataJson;
import vip.mark.read.json.post.PostShareJson;

public interface UserService {

    /**
     * Lookup by mid for other members; UserApi routes the caller's own id to userProfile instead.
     */
    @POST("/user/info")
    Observable<MemberJson> getUserInfo(@Body JSONObject jsonObject);

    /**
     * UserApi always posts an empty object here.
     */
    @POST("/user/profile")
    Observable<MemberJson> userProfile(@Body JSONObject jsonObject);

    @POST("/account/update_nick")
    Observable<EmptyJson> updateNick(@Body JSONObject jsonObject);

    @POST("/account/update_desc")
    Observable<EmptyJson> updateDesc(@Body JSONObject jsonObject);

    /**
     * The one account update that returns the member rather than EmptyJson.
     */
    @POST("/account/update_avatar")
    Observable<MemberJson> updateAvatar(@Body JSONObject jsonObject);

    @POST("/account/update_birth")
    Observable<EmptyJson> updateBirth(@Body JSONObject jsonObject);

    @POST("/account/update_gender")
    Observable<EmptyJson> updateGender(@Body JSONObject jsonObject);

    /**
     * Own follow list. list_user_follow below adds a mid to read another member's list, and
     * list_fan and list_user_fan follow the same pairing.
     */
    @POST("/user/list_follow")
    Observable<BaseDataJson<MemberJson>> userFollows(@Body JSONObject jsonObject);

    @POST("/user/list_user_follow")
    Observable<BaseDataJson<MemberJson>> otherFollows(@Body JSONObject jsonObject);

    @POST("/user/follow")
    Observable<MemberJson> userFollow(@Body JSONObject jsonObject);

    /**
     * Takes either f_mid or the nick/source/user_id triple, as built by UserApi.userFollowMix.
     */
    @POST("/user/follow_mix")
    Observable<MemberJson> userFollowMix(@Body JSONObject jsonObject);

    @POST("/user/list_fan")
    Observable<BaseDataJson<MemberJson>> userListFan(@Body JSONObject jsonObject);

    @POST("/user/list_user_fan")
    Observable<BaseDataJson<MemberJson>> otherListFan(@Body JSONObject jsonObject);

    @POST("/post/share_create_member_list")
    Observable<BaseDataJson<MemberJson>> shareCreateMemberList(@Body JSONObject jsonObject);

    @POST("/user/report")
    Observable<EmptyJson> report(@Body JSONObject jsonObject);

    /**
     * Pages by offset, while /search/user_mix below pages by last_id.
     */
    @POST("/search/user")
    Observable<BaseDataJson<MemberJson>> search(@Body JSONObject jsonObject);

    @POST("/search/user_mix")
    Observable<BaseDataJson<MemberJson>> searchUserMix(@Body JSONObject jsonObject);

    @POST("/user/set_push_switch")
    Observable<EmptyJson> setPushSwitch(@Body JSONObject jsonObject);

    /**
     * The post and reply versions both read id and updown_type and return the same member-list
     * type.
     */
    @POST("/post/updown_member_list")
    Observable<BaseDataJson<MemberJson>> updownMemberList(@Body JSONObject jsonObject);

    @POST("/reply/updown_member_list")
    Observable<BaseDataJson<MemberJson>> replyUpdownMemberList(@Body JSONObject jsonObject);

    @POST("/topic/list_sub")
    Observable<BaseDataJson<MemberJson>> topicListSub(@Body JSONObject jsonObject);

    @POST("/user/list_follow_activity")
    Observable<BaseDataJson<MemberJson>> userListFollowActivities(@Body JSONObject jsonObject);

    /**
     * Returns PostDataJson rather than a member list, unlike the other list endpoints here.
     */
    @POST("/user/list_rec_member")
    Observable<PostDataJson> listRecmember(@Body JSONObject jsonObject);

    @POST("/user/set_rec_member_switch")
    Observable<EmptyJson> setRecMemberSwitch(@Body JSONObject jsonObject);

    @POST("/user/share")
    Observable<PostShareJson> share(@Body JSONObject jsonObject);

}
