package vip.mark.read.json.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.phototext.RichContentJson;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.json.topic.TopicJson;

public class PostJson implements Parcelable {
    @JSONField(name = "id")
    public long id;
    @JSONField(name = "content_kind")
    public int content_kind;
    @JSONField(name = "layout_kind")
    public int layout_kind;
    @JSONField(name = "object_type")
    public int object_type;
    @JSONField(name = "mid")
    public long mid;
    @JSONField(name = "member")
    public MemberJson member;
    @JSONField(name = "topic_ids")
    public long[] topic_ids;
    @JSONField(name = "topics")
    public List<TopicJson> topics;
    @JSONField(name = "up")
    public int up;
    @JSONField(name = "down")
    public int down;
    @JSONField(name = "updown")
    public int updown;
    @JSONField(name = "share")
    public int share;
    @JSONField(name = "reply")
    public int reply;
    @JSONField(name = "updown_type")
    public int updown_type;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "summary")
    public String summary;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "link")
    public String link;
    @JSONField(name = "imgs")
    public List<RichContentJson> imgs;
    @JSONField(name = "videos")
    public List<RichContentJson> videos;
    @JSONField(name = "cover_tiny")
    public String cover_tiny;
    @JSONField(name = "cover")
    public String cover;
    @JSONField(name = "rich_content")
    public List<RichContentJson> rich_content;
    @JSONField(name = "html")
    public String html;
    @JSONField(name = "ct")
    public long ct;
    @JSONField(name = "ut")
    public long ut;
    @JSONField(name = "copy_right")
    public CopyRightJson copy_right;
    @JSONField(name = "is_self")
    public boolean is_self;
    @JSONField(name = "share_url")
    public String share_url;
    @JSONField(name = "favored")
    public boolean favored;
    @JSONField(name = "view")
    public int view;
    @JSONField(name = "reply_editor")
    public CommentJson reply_editor;
    @JSONField(name = "share_create")
    public int share_create;
    @JSONField(name = "share_create_members")
    public List<MemberJson> share_create_members;
    @JSONField(name = "share_create_member")
    public MemberJson share_create_member;
    @JSONField(name = "history")
    public int history;
    /**
     * This field and the ones below carry no JSON annotation. App code fills them, and they are
     * still written to the parcel, so they survive a round trip through it.
     */
    public long topicId;
    //排序类型
    public int sortComent;
    //是否显示关注按钮
    public boolean isShowAddFollow;
    public int type;
    public int historyOffset;

    public PostJson() {
    }

    /**
     * Mirrors writeToParcel step by step. Note that history is read after type, not where it is
     * declared, so both sides must keep that placement.
     */
    protected PostJson(Parcel in) {
        id = in.readLong();
        content_kind = in.readInt();
        layout_kind = in.readInt();
        object_type = in.readInt();
        mid = in.readLong();
        // A null member is written as a null marker and reads back as null. The class loader lets
        // the platform find MemberJson when unpacking.
        member = in.readParcelable(MemberJson.class.getClassLoader());
        // A null array reads back as null because writeLongArray stores a length of -1 for it.
        topic_ids = in.createLongArray();
        // Like the other typed lists, a list written as null comes back null rather than empty.
        topics = in.createTypedArrayList(TopicJson.CREATOR);
        up = in.readInt();
        down = in.readInt();
        updown = in.readInt();
        share = in.readInt();
        reply = in.readInt();
        updown_type = in.readInt();
        title = in.readString();
        summary = in.readString();
        desc = in.readString();
        link = in.readString();
        imgs = in.createTypedArrayList(RichContentJson.CREATOR);
        videos = in.createTypedArrayList(RichContentJson.CREATOR);
        cover_tiny = in.readString();
        cover = in.readString();
        rich_content = in.createTypedArrayList(RichContentJson.CREATOR);
        html = in.readString();
        ct = in.readLong();
        ut = in.readLong();
        copy_right = in.readParcelable(CopyRightJson.class.getClassLoader());
        // Booleans are stored as one byte each, 1 for true and 0 for false.
        is_self = in.readByte() != 0;
        share_url = in.readString();
        favored = in.readByte() != 0;
        view = in.readInt();
        // The reply editor is a comment model, unpacked through its own class loader.
        reply_editor = in.readParcelable(CommentJson.class.getClassLoader());
        share_create = in.readInt();
        share_create_members = in.createTypedArrayList(MemberJson.CREATOR);
        share_create_member = in.readParcelable(MemberJson.class.getClassLoader());
        topicId = in.readLong();
        sortComent = in.readInt();
        isShowAddFollow = in.readByte() != 0;
        type = in.readInt();
        history = in.readInt();
        historyOffset = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(content_kind);
        dest.writeInt(layout_kind);
        dest.writeInt(object_type);
        dest.writeLong(mid);
        // Passes the flags on so that nested Parcelables see the same write context.
        dest.writeParcelable(member, flags);
        dest.writeLongArray(topic_ids);
        // writeTypedList writes each element without its class name, which is why the read side
        // must name the matching CREATOR.
        dest.writeTypedList(topics);
        dest.writeInt(up);
        dest.writeInt(down);
        dest.writeInt(updown);
        dest.writeInt(share);
        dest.writeInt(reply);
        dest.writeInt(updown_type);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(desc);
        dest.writeString(link);
        dest.writeTypedList(imgs);
        dest.writeTypedList(videos);
        dest.writeString(cover_tiny);
        dest.writeString(cover);
        dest.writeTypedList(rich_content);
        dest.writeString(html);
        dest.writeLong(ct);
        dest.writeLong(ut);
        dest.writeParcelable(copy_right, flags);
        dest.writeByte((byte) (is_self ? 1 : 0));
        dest.writeString(share_url);
        dest.writeByte((byte) (favored ? 1 : 0));
        dest.writeInt(view);
        dest.writeParcelable(reply_editor, flags);
        dest.writeInt(share_create);
        dest.writeTypedList(share_create_members);
        dest.writeParcelable(share_create_member, flags);
        // The fields without JSON keys follow the server ones, written in the same order the
        // constructor reads them.
        dest.writeLong(topicId);
        dest.writeInt(sortComent);
        dest.writeByte((byte) (isShowAddFollow ? 1 : 0));
        dest.writeInt(type);
        // history goes after type here, matching the read side rather than the declaration order.
        dest.writeInt(history);
        dest.writeInt(historyOffset);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostJson> CREATOR = new Creator<PostJson>() {
        @Override
        public PostJson createFromParcel(Parcel in) {
            return new PostJson(in);
        }

        @Override
        public PostJson[] newArray(int size) {
            return new PostJson[size];
        }
    };
}
