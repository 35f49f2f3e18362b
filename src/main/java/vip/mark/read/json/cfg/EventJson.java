/*
 * Describes one event record that fastjson parses and that travels between components as a
 * Parcelable. The parcel constructor reads fields in the same sequence writeToParcel writes them,
 * from id through expired. A field added later must go in at the same position in both methods. If
 * it doesn't, every later read takes the wrong bytes and gets a wrong value or type.
 */
package vip.mark.read.json.cfg;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 精彩活动
 */

public class EventJson implements Parcelable{
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "kind")
    public int kind;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "desc")
    public String desc;

    @JSONField(name = "post_id")
    public int post_id;

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "cover")
    public String cover;

    @JSONField(name = "bt")
    public long bt;

    @JSONField(name = "et")
    public long et;

    @JSONField(name = "display_time")
    public String display_time;

    @JSONField(name = "place")
    public String place;

    @JSONField(name = "place_detail")
    public String place_detail;

    @JSONField(name = "expired")
    public boolean expired;

    /**
     * Needed by fastjson, which creates an empty instance and then sets each field whose key is
     * present; absent keys keep Java defaults such as 0, null or false.
     */
    public EventJson(){}

    protected EventJson(Parcel in) {
        id = in.readString();
        kind = in.readInt();
        title = in.readString();
        desc = in.readString();
        post_id = in.readInt();
        url = in.readString();
        cover = in.readString();
        bt = in.readLong();
        et = in.readLong();
        display_time = in.readString();
        place = in.readString();
        // The boolean travels as a single byte because writeToParcel writes 1 for true and 0 for
        // false; any nonzero byte reads back as true.
        expired = in.readByte() != 0;
    }

    public static final Creator<EventJson> CREATOR = new Creator<EventJson>() {
        @Override
        public EventJson createFromParcel(Parcel in) {
            return new EventJson(in);
        }

        @Override
        public EventJson[] newArray(int size) {
            return new EventJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeInt(kind);
        parcel.writeString(title);
        parcel.writeString(desc);
        parcel.writeInt(post_id);
        parcel.writeString(url);
        parcel.writeString(cover);
        parcel.writeLong(bt);
        parcel.writeLong(et);
        parcel.writeString(display_time);
        parcel.writeString(place);
        parcel.writeByte((byte) (expired ? 1 : 0));
    }
}
