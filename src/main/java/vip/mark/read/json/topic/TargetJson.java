/*
 * Holds one target record that fastjson fills from the JSON keys named in its JSONField
 * annotations, and carries it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor are a pair: they write and read every field in one fixed sequence, so a new
 * field must go at the same position in both, or later values are read from the wrong bytes.
 */
package vip.mark.read.json.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

import vip.mark.read.json.account.MemberJson;

public class TargetJson implements Parcelable {

    @JSONField(name = "id")                 public long id;
    @JSONField(name = "uuid")               public String uuid;
    @JSONField(name = "object_type")        public int object_type;
    @JSONField(name = "user_mid")           public long user_mid;
    @JSONField(name = "user_id")            public String user_id;
    @JSONField(name = "link")               public String link;
    @JSONField(name = "source_names")       public ArrayList<String> source_names;
    @JSONField(name = "desc")               public String desc;
    @JSONField(name = "keyword_str")        public String keyword_str;
    @JSONField(name = "member")             public MemberJson member;
    @JSONField(name = "sources")            public ArrayList<Integer> sources;
    @JSONField(name = "link_icon")          public String link_icon;
    @JSONField(name = "link_title")         public String link_title;
    @JSONField(name = "link_not_support")   public boolean link_not_support;
    @JSONField(name = "stage")              public int stage;
    @JSONField(name = "is_author")          public boolean is_author;



    /**
     * Has no JSONField annotation, but is still written to the parcel and restored from it, after
     * isFollow.
     */
    public boolean isLoadError;

    public boolean isFollow;

    public TargetJson(){
    }

    /**
     * Reads in exactly the order writeToParcel writes. Parcel order, not declaration order,
     * decides, which is why isFollow is read before isLoadError.
     */
    protected TargetJson(Parcel in) {
        id = in.readLong();
        uuid = in.readString();
        object_type = in.readInt();
        user_mid = in.readLong();
        user_id = in.readString();
        link = in.readString();
        source_names = in.createStringArrayList();
        desc = in.readString();
        keyword_str = in.readString();
        // Passes MemberJson's class loader so the nested Parcelable can be rebuilt.
        member = in.readParcelable(MemberJson.class.getClassLoader());
        // Pairs with writeList; the Integer loader is enough to resolve the boxed elements.
        sources = in.readArrayList(Integer.class.getClassLoader());
        link_icon = in.readString();
        link_title = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        link_not_support = in.readByte() != 0;
        stage = in.readInt();
        is_author = in.readByte() != 0;
        isFollow = in.readByte() != 0;
        isLoadError = in.readByte() != 0;
    }

    public static final Creator<TargetJson> CREATOR = new Creator<TargetJson>() {
        @Override
        public TargetJson createFromParcel(Parcel in) {
            return new TargetJson(in);
        }

        @Override
        public TargetJson[] newArray(int size) {
            return new TargetJson[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(uuid);
        dest.writeInt(object_type);
        dest.writeLong(user_mid);
        dest.writeString(user_id);
        dest.writeString(link);
        dest.writeStringList(source_names);
        dest.writeString(desc);
        dest.writeString(keyword_str);
        dest.writeParcelable(member, flags);
        dest.writeList(sources);
        dest.writeString(link_icon);
        dest.writeString(link_title);
        dest.writeByte((byte) (link_not_support ? 1 : 0));
        dest.writeInt(stage);
        dest.writeByte((byte) (is_author ? 1 : 0));
        // These two flags are written last, so they must remain the final two reads in the
        // constructor.
        dest.writeByte((byte) (isFollow ? 1 : 0));
        dest.writeByte((byte) (isLoadError ? 1 : 0));
    }
}
