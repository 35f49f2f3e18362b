/*
 * Holds version data that fastjson fills from JSON and that Android passes between components as a
 * Parcelable, writing and reading its four fields in one fixed order.
 */
package vip.mark.read.json.cfg;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 版本信息
 */

public class VersionJson implements Parcelable {
    @JSONField(name = "new_version")
    public String new_version;

    @JSONField(name = "text")
    public String text;

    @JSONField(name = "update_flag")
    public int update_flag;

    /**
     * The JSON key android_url fills the field named url, so the two names differ here.
     */
    @JSONField(name = "android_url")
    public String url;

    public VersionJson(){}

    /**
     * Reads must follow the order writeToParcel writes (string, string, int, string); swapping any
     * would misassign values.
     */
    protected VersionJson(Parcel in) {
        new_version = in.readString();
        text = in.readString();
        update_flag = in.readInt();
        url = in.readString();
    }

    public static final Creator<VersionJson> CREATOR = new Creator<VersionJson>() {
        @Override
        public VersionJson createFromParcel(Parcel in) {
            return new VersionJson(in);
        }

        @Override
        public VersionJson[] newArray(int size) {
            return new VersionJson[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(new_version);
        parcel.writeString(text);
        parcel.writeInt(update_flag);
        parcel.writeString(url);
    }
}
