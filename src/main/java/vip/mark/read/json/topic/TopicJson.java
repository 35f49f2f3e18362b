/*
 * Models a topic parsed by fastjson and passed between components as a Parcelable. Alongside the
 * server fields it holds several plain fields for the screen. Only type among those is parceled.
 * isSelf combines login state from AccountManager with mid or is_self to decide whether the
 * current account owns the topic.
 */
package vip.mark.read.json.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import vip.mark.read.accont.AccountManager;
import vip.mark.read.json.account.MemberJson;

public class TopicJson implements Parcelable {

    @JSONField(name = "id")                 public long id;
    @JSONField(name = "title")              public String title;
    @JSONField(name = "show_title")         public String show_title;
    @JSONField(name = "desc")               public String desc;
    @JSONField(name = "icon")               public String icon;
    @JSONField(name = "icon_orig")          public String icon_orig;
    @JSONField(name = "sub_num")            public int sub_num;
    @JSONField(name = "post_num")           public int post_num;
    @JSONField(name = "is_subed")           public boolean is_subed;
    @JSONField(name = "status")             public int status;
    @JSONField(name = "top_members")        public List<MemberJson> top_members;
    @JSONField(name = "show_desc")          public String show_desc;
    @JSONField(name = "is_other_forbid")    public boolean is_other_forbid;
    @JSONField(name = "is_self_view")       public boolean is_self_view;
    /**
     * A primitive int array, so it is parceled with writeIntArray and createIntArray instead of
     * the typed-list calls.
     */
    @JSONField(name = "target_ids")         public int[] target_ids;
    @JSONField(name = "is_self")            public boolean is_self;
    @JSONField(name = "act_un_read")        public int act_un_read;
    @JSONField(name = "mid")                public long mid;
    @JSONField(name = "member")             public MemberJson member;
    @JSONField(name = "targets")            public List<TargetJson> targets;
    @JSONField(name = "rendered")           public boolean rendered;
    @JSONField(name = "is_only_sub")        public boolean is_only_sub;
    @JSONField(name = "has_no_icon")        public boolean has_no_icon;
    @JSONField(name = "share_url")          public String share_url;


    /**
     * more, moreType, height, label and isShowLine are not written to the parcel, so a topic
     * rebuilt from a parcel has false, 0 or null in them.
     */
    public boolean more;

    public int moreType;

    public int height;

    public String label;

    public boolean isShowLine;

    /**
     * The only plain field that writeToParcel includes; it is written last and read last.
     */
    public int type;


    public TopicJson(){
    }

    /**
     * Reads values in the same order writeToParcel writes them, ending with type. Any field added
     * to one method must go into the other at the same position.
     */
    protected TopicJson(Parcel in) {
        id = in.readLong();
        title = in.readString();
        show_title = in.readString();
        desc = in.readString();
        icon = in.readString();
        icon_orig = in.readString();
        sub_num = in.readInt();
        post_num = in.readInt();
        is_subed = in.readByte() != 0;
        status = in.readInt();
        // A null member list written by writeTypedList comes back as null, not as an empty list.
        top_members = in.createTypedArrayList(MemberJson.CREATOR);
        show_desc = in.readString();
        is_other_forbid = in.readByte() != 0;
        is_self_view = in.readByte() != 0;
        // writeIntArray stores a null array as length -1, which this call turns back into null.
        target_ids = in.createIntArray();
        is_self = in.readByte() != 0;
        act_un_read = in.readInt();
        mid = in.readLong();
        member = in.readParcelable(MemberJson.class.getClassLoader());
        // Needs TargetJson.CREATOR to rebuild each element.
        targets = in.createTypedArrayList(TargetJson.CREATOR);
        rendered = in.readByte() != 0;
        is_only_sub = in.readByte() != 0;
        has_no_icon = in.readByte() != 0;
        share_url = in.readString();
        type = in.readInt();
    }

    public static final Creator<TopicJson> CREATOR = new Creator<TopicJson>() {
        @Override
        public TopicJson createFromParcel(Parcel in) {
            return new TopicJson(in);
        }

        @Override
        public TopicJson[] newArray(int size) {
            return new TopicJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(show_title);
        dest.writeString(desc);
        dest.writeString(icon);
        dest.writeString(icon_orig);
        dest.writeInt(sub_num);
        dest.writeInt(post_num);
        dest.writeByte((byte) (is_subed ? 1 : 0));
        dest.writeInt(status);
        dest.writeTypedList(top_members);
        dest.writeString(show_desc);
        dest.writeByte((byte) (is_other_forbid ? 1 : 0));
        dest.writeByte((byte) (is_self_view ? 1 : 0));
        dest.writeIntArray(target_ids);
        dest.writeByte((byte) (is_self ? 1 : 0));
        dest.writeInt(act_un_read);
        dest.writeLong(mid);
        dest.writeParcelable(member, flags);
        dest.writeTypedList(targets);
        dest.writeByte((byte) (rendered ? 1 : 0));
        dest.writeByte((byte) (is_only_sub ? 1 : 0));
        dest.writeByte((byte) (has_no_icon ? 1 : 0));
        dest.writeString(share_url);
        dest.writeInt(type);
    }

    /**
     * Returns false whenever no one is logged in, whatever the other fields say. With a login and
     * mid above 0, for example 42, the answer comes from AccountManager.isSelf(42) and is_self is
     * ignored. When mid is 0 or negative, it falls back to the is_self flag parsed from JSON.
     */
    public boolean isSelf(){
        if(!AccountManager.getInstance().isLogin())
            return false;
        if(mid > 0)
            return AccountManager.getInstance().isSelf(mid);
        return is_self;
    }
}
