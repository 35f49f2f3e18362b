/*
 * Models one comment as fastjson fills it from JSON and carries it between Android components as a
 * Parcelable. The members, the parent and ancestor comments, sub-replies and the post all nest as
 * further Parcelables. writeToParcel and the Parcel constructor must stay in the same field order,
 * because the parcel stores values by position with no keys.
 */
package vip.mark.read.json.reply;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import vip.mark.read.R;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.post.PostJson;

public class CommentJson implements Parcelable {

    @JSONField(name = "id")              public long id;
    @JSONField(name = "content_kind")    public int content_kind;
    @JSONField(name = "mid")             public long mid;
    @JSONField(name = "member")          public MemberJson member;
    @JSONField(name = "parent_member")   public MemberJson parent_member;
    /**
     * Same type as this class, so an ancestor can itself carry its own ancestor and sub-replies,
     * and parceling recurses through them.
     */
    @JSONField(name = "ancestor_reply")  public CommentJson ancestor_reply;
    @JSONField(name = "up")              public int up;
    @JSONField(name = "down")            public int down;
    @JSONField(name = "updown")          public int updown;
    @JSONField(name = "share")           public int share;
    @JSONField(name = "reply_child")     public int reply_child;
    @JSONField(name = "updown_type")     public int updown_type;
    @JSONField(name = "sub_replys")      public List<CommentJson> sub_replys;
    @JSONField(name = "text")            public String text;
    @JSONField(name = "video")           public String video;
    @JSONField(name = "img")             public String img;
    @JSONField(name = "rich_content")    public String rich_content;
    @JSONField(name = "html")            public String html;
    @JSONField(name = "ct")              public long ct;
    @JSONField(name = "ut")              public long ut;
    @JSONField(name = "post")            public PostJson postJson;

    /**
     * Has no JSONField annotation, yet writeToParcel still writes it, so it survives a parcel
     * round trip.
     */
    public int position;

    /**
     * Starts as the item_comment layout id, so a new or parsed instance has that value until it is
     * reassigned.
     */
    public int type = R.layout.item_comment;

    public boolean isShowLine;

    public CommentJson(){
    }

    /**
     * Reads each value in exactly the order writeToParcel writes it. Adding, removing or moving a
     * field on one side without the other shifts every later read onto the wrong bytes.
     */
    protected CommentJson(Parcel in) {
        id = in.readLong();
        content_kind = in.readInt();
        mid = in.readLong();
        member = in.readParcelable(MemberJson.class.getClassLoader());
        parent_member = in.readParcelable(MemberJson.class.getClassLoader());
        // A null ancestor is written as a null marker and comes back as null here.
        ancestor_reply = in.readParcelable(CommentJson.class.getClassLoader());
        up = in.readInt();
        down = in.readInt();
        updown = in.readInt();
        share = in.readInt();
        reply_child = in.readInt();
        updown_type = in.readInt();
        // Pairs with writeTypedList; a null list is written as a length of -1, and this call turns
        // that back into null rather than an empty list.
        sub_replys = in.createTypedArrayList(CommentJson.CREATOR);
        text = in.readString();
        video = in.readString();
        img = in.readString();
        rich_content = in.readString();
        html = in.readString();
        ct = in.readLong();
        ut = in.readLong();
        postJson = in.readParcelable(PostJson.class.getClassLoader());
        position = in.readInt();
        type = in.readInt();
        // A boolean travels as one byte, where any non-zero value reads back as true.
        isShowLine = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name when it rebuilds a CommentJson from a parcel, and
     * also when it rebuilds nested ones such as sub_replys.
     */
    public static final Creator<CommentJson> CREATOR = new Creator<CommentJson>() {
        @Override
        public CommentJson createFromParcel(Parcel in) {
            return new CommentJson(in);
        }

        @Override
        public CommentJson[] newArray(int size) {
            return new CommentJson[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(content_kind);
        dest.writeLong(mid);
        dest.writeParcelable(member, flags);
        dest.writeParcelable(parent_member, flags);
        dest.writeParcelable(ancestor_reply, flags);
        dest.writeInt(up);
        dest.writeInt(down);
        dest.writeInt(updown);
        dest.writeInt(share);
        dest.writeInt(reply_child);
        dest.writeInt(updown_type);
        dest.writeTypedList(sub_replys);
        dest.writeString(text);
        dest.writeString(video);
        dest.writeString(img);
        dest.writeString(rich_content);
        dest.writeString(html);
        dest.writeLong(ct);
        dest.writeLong(ut);
        dest.writeParcelable(postJson, flags);
        // The three fields without annotations are written last, after postJson, so that the
        // constructor reads them last.
        dest.writeInt(position);
        dest.writeInt(type);
        dest.writeByte((byte) (isShowLine ? 1 : 0));
    }
}
