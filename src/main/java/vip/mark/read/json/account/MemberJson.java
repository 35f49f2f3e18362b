/*
 * Holds one member's profile, mapped field by field from JSON keys by fastjson, and lets it be
 * passed between Android components as a Parcelable. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, and with matching types. A change to one list needs
 * the same change to the other, or every later read shifts onto the wrong bytes. Nested objects go
 * through their own Parcelable code.
 */
package vip.mark.read.json.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import vip.mark.read.R;
import vip.mark.read.api.user.LastPostInfo;
import vip.mark.read.json.phototext.RichContentJson;
import vip.mark.read.json.post.CardJson;

/**
 * 用户信息
 */
public class MemberJson implements Parcelable {

    /**
     * Not written to the parcel, so a copy rebuilt from a parcel has this at 0.
     */
    @JSONField(name = "f_mid")
    public long f_mid;
    @JSONField(name = "mid")
    public long mid;
    @JSONField(name = "nick")
    public String nick;
    @JSONField(name = "avatar")
    public String avatar;
    @JSONField(name = "avatar_orig")
    public String avatar_orig;
    @JSONField(name = "gender")
    public int gender;
    @JSONField(name = "region_code")
    public int region_code;
    @JSONField(name = "phone")
    public long phone;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "birth")
    public long birth;
    @JSONField(name = "is_followed")
    public boolean is_followed;
    @JSONField(name = "follows")
    public int follows;
    @JSONField(name = "fans")
    public int fans;
    @JSONField(name = "reply_num")
    public int reply_num;
    @JSONField(name = "post_num")
    public int post_num;
    @JSONField(name = "reply_owner_num")
    public int reply_owner_num;
    @JSONField(name = "post_owner_num")
    public int post_owner_num;
    @JSONField(name = "favor_num")
    public int favor_num;
    @JSONField(name = "uped_num")
    public int uped_num;
    @JSONField(name = "up_num")
    public int up_num;
    @JSONField(name = "is_push_all_on")
    public boolean is_push_all_on;
    @JSONField(name = "is_push_reply_on")
    public boolean is_push_reply_on;
    @JSONField(name = "is_new_user")
    public boolean is_new_user;
    @JSONField(name = "topics")
    public int topics;
    @JSONField(name = "is_login_ok")
    public boolean is_login_ok;
    @JSONField(name = "act_un_read")
    public int act_un_read;
    @JSONField(name = "show_desc")
    public String show_desc;
    @JSONField(name = "weibo_uid")
    public String weibo_uid;
    @JSONField(name = "weibo_display")
    public boolean weibo_display;
    @JSONField(name = "wechat_id")
    public String wechat_id;
    @JSONField(name = "wechat_name")
    public String wechat_name;
    @JSONField(name = "wechat_qr_code")
    public String wechat_qr_code;
    @JSONField(name = "wechat_display")
    public boolean wechat_display;
    @JSONField(name = "weibo_avatar")
    public String weibo_avatar;
    @JSONField(name = "weibo_nick")
    public String weibo_nick;
    @JSONField(name = "is_rec_member_on")
    public boolean is_rec_member_on;
    @JSONField(name = "source")
    public int source;
    @JSONField(name = "member_source")
    public RichContentJson member_source;
    @JSONField(name = "card")
    public CardJson card;
    @JSONField(name = "unavailable")
    public boolean unavailable;
    @JSONField(name = "last_post_info")
    public LastPostInfo last_post_info;
    @JSONField(name = "plat_info_title")
    public String plat_info_title;
    @JSONField(name = "share_url")
    public String share_url;
    @JSONField(name = "rendered")
    public boolean rendered;

    /**
     * No JSON key is mapped here; the value is set in code and is kept across a parcel.
     */
    public boolean isShowCrown;

    /**
     * Starts as the item_follow_user layout resource id. A copy rebuilt from a parcel overwrites
     * this default with the sender's value.
     */
    public int type = R.layout.item_follow_user;

    /**
     * Leaves every field at its Java default, apart from type, so the fields can be filled in
     * afterwards.
     */
    public MemberJson() {
    }

    /**
     * Reads the parcel in the same sequence writeToParcel used: for example mid as a long first,
     * then nick, avatar and avatar_orig as strings, then gender as an int. The field initializer
     * for type has already run, and the last read replaces it.
     */
    protected MemberJson(Parcel in) {
        mid = in.readLong();
        nick = in.readString();
        avatar = in.readString();
        avatar_orig = in.readString();
        gender = in.readInt();
        region_code = in.readInt();
        phone = in.readLong();
        desc = in.readString();
        birth = in.readLong();
        // A boolean travels as one byte, and any nonzero byte reads back as true. For example,
        // is_followed true is written as 1 and read as true.
        is_followed = in.readByte() != 0;
        follows = in.readInt();
        fans = in.readInt();
        reply_num = in.readInt();
        post_num = in.readInt();
        reply_owner_num = in.readInt();
        post_owner_num = in.readInt();
        favor_num = in.readInt();
        uped_num = in.readInt();
        up_num = in.readInt();
        is_push_all_on = in.readByte() != 0;
        is_push_reply_on = in.readByte() != 0;
        is_new_user = in.readByte() != 0;
        topics = in.readInt();
        is_login_ok = in.readByte() != 0;
        act_un_read = in.readInt();
        show_desc = in.readString();
        weibo_uid = in.readString();
        weibo_display = in.readByte() != 0;
        wechat_id = in.readString();
        wechat_name = in.readString();
        wechat_qr_code = in.readString();
        wechat_display = in.readByte() != 0;
        weibo_avatar = in.readString();
        weibo_nick = in.readString();
        is_rec_member_on = in.readByte() != 0;
        source = in.readInt();
        // Each nested object is read with its own class's loader, so the platform can find that
        // class's CREATOR. A null written by writeParcelable comes back as null.
        member_source = in.readParcelable(RichContentJson.class.getClassLoader());
        card = in.readParcelable(CardJson.class.getClassLoader());
        unavailable = in.readByte() != 0;
        last_post_info = in.readParcelable(LastPostInfo.class.getClassLoader());
        plat_info_title = in.readString();
        share_url = in.readString();
        rendered = in.readByte() != 0;
        isShowCrown = in.readByte() != 0;
        type = in.readInt();
    }

    /**
     * The platform looks up this static field to rebuild instances. newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<MemberJson> CREATOR = new Creator<MemberJson>() {
        @Override
        public MemberJson createFromParcel(Parcel in) {
            return new MemberJson(in);
        }

        @Override
        public MemberJson[] newArray(int size) {
            return new MemberJson[size];
        }
    };

    /**
     * 0 means the flattened object contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flattens every field except f_mid, in a fixed sequence that the Parcel constructor reads
     * back. Inserting a field here without adding the same read there corrupts all values after
     * it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mid);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeString(this.avatar_orig);
        dest.writeInt(this.gender);
        dest.writeInt(this.region_code);
        dest.writeLong(this.phone);
        dest.writeString(this.desc);
        dest.writeLong(this.birth);
        dest.writeByte((byte) (this.is_followed ? 1 : 0));
        dest.writeInt(this.follows);
        dest.writeInt(this.fans);
        dest.writeInt(this.reply_num);
        dest.writeInt(this.post_num);
        dest.writeInt(this.reply_owner_num);
        dest.writeInt(this.post_owner_num);
        dest.writeInt(this.favor_num);
        dest.writeInt(this.uped_num);
        dest.writeInt(this.up_num);
        dest.writeByte((byte) (this.is_push_all_on ? 1 : 0));
        dest.writeByte((byte) (this.is_push_reply_on ? 1 : 0));
        dest.writeByte((byte) (this.is_new_user ? 1 : 0));
        dest.writeInt(this.topics);
        dest.writeByte((byte) (this.is_login_ok ? 1 : 0));
        dest.writeInt(this.act_un_read);
        dest.writeString(this.show_desc);
        dest.writeString(this.weibo_uid);
        dest.writeByte((byte) (this.weibo_display ? 1 : 0));
        dest.writeString(this.wechat_id);
        dest.writeString(this.wechat_name);
        dest.writeString(this.wechat_qr_code);
        dest.writeByte((byte) (this.wechat_display ? 1 : 0));
        dest.writeString(this.weibo_avatar);
        dest.writeString(this.weibo_nick);
        dest.writeByte((byte) (this.is_rec_member_on ? 1 : 0));
        dest.writeInt(this.source);
        // writeParcelable records the object's class name before its contents, or a null marker,
        // which is what readParcelable needs on the other side.
        dest.writeParcelable(this.member_source, flags);
        dest.writeParcelable(this.card, flags);
        dest.writeByte((byte) (this.unavailable ? 1 : 0));
        dest.writeParcelable(this.last_post_info, flags);
        dest.writeString(this.plat_info_title);
        dest.writeString(this.share_url);
        dest.writeByte((byte) (this.rendered ? 1 : 0));
        dest.writeByte((byte) (this.isShowCrown ? 1 : 0));
        // Written last because the constructor reads it last.
        dest.writeInt(this.type);
    }
}
