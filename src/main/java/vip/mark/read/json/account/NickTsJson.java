/*
 * Wraps one long from the JSON key nick_ts and lets it be passed between Android components as a
 * Parcelable. It is carried as a single long.
 */
package vip.mark.read.json.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class NickTsJson implements Parcelable {

    @JSONField(name = "nick_ts")
    public long nick_ts;

    public NickTsJson() {
    }

    /**
     * Reads the one long that writeToParcel wrote.
     */
    protected NickTsJson(Parcel in) {
        nick_ts = in.readLong();
    }

    public static final Creator<NickTsJson> CREATOR = new Creator<NickTsJson>() {
        @Override
        public NickTsJson createFromParcel(Parcel in) {
            return new NickTsJson(in);
        }

        @Override
        public NickTsJson[] newArray(int size) {
            return new NickTsJson[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are contained in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.nick_ts);
    }
}
