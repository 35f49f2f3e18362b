/*
 * Carries a post's title and cover, read by fastjson from the "title" and "cover" keys and passed
 * between Android components as a Parcelable through CREATOR and writeToParcel.
 */
package vip.mark.read.api.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class LastPostInfo implements Parcelable {

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "cover")
    public String cover;

    public LastPostInfo() {
    }

    /**
     * Reads title then cover, the same order writeToParcel writes them; swapping either side would
     * put each value in the other field.
     */
    protected LastPostInfo(Parcel in) {
        title = in.readString();
        cover = in.readString();
    }

    public static final Creator<LastPostInfo> CREATOR = new Creator<LastPostInfo>() {
        @Override
        public LastPostInfo createFromParcel(Parcel in) {
            return new LastPostInfo(in);
        }

        @Override
        public LastPostInfo[] newArray(int size) {
            return new LastPostInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(cover);
    }
}
