/*
 * A small locally stored record holding an id string and two longs, eid and bt, filled by fastjson
 * and passed around as a Parcelable. Reading and writing both use the order id, eid, bt, and the
 * two methods must stay matched.
 */
package vip.mark.read.json.cfg;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 保存在本地的活动配置
 */

public class EventSaveJson implements Parcelable {
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "eid")
    public long eid;

    @JSONField(name = "bt")
    public long bt;

    /**
     * Public no-argument constructor for fastjson; missing keys leave id null and both longs at 0.
     */
    public EventSaveJson(){}

    protected EventSaveJson(Parcel in) {
        id = in.readString();
        eid = in.readLong();
        bt = in.readLong();
    }

    public static final Creator<EventSaveJson> CREATOR = new Creator<EventSaveJson>() {
        @Override
        public EventSaveJson createFromParcel(Parcel in) {
            return new EventSaveJson(in);
        }

        @Override
        public EventSaveJson[] newArray(int size) {
            return new EventSaveJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeLong(eid);
        parcel.writeLong(bt);
    }
}
