/*
 * Wraps one TargetJson together with last_id and more for JSON parsing, and parcels all three. The
 * write and read order is target, last_id, then more.
 */
package vip.mark.read.json.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class TargetParseNameJson implements Parcelable {

    @JSONField(name = "target") public TargetJson target;
    @JSONField(name = "last_id") public String last_id;
    @JSONField(name = "more") public boolean more;

    public TargetParseNameJson(){
    }

    /**
     * Mirrors writeToParcel field for field; a null target is written as a null marker and read
     * back as null.
     */
    protected TargetParseNameJson(Parcel in) {
        target = in.readParcelable(TargetJson.class.getClassLoader());
        last_id = in.readString();
        more = in.readByte() != 0;
    }

    public static final Creator<TargetParseNameJson> CREATOR = new Creator<TargetParseNameJson>() {
        @Override
        public TargetParseNameJson createFromParcel(Parcel in) {
            return new TargetParseNameJson(in);
        }

        @Override
        public TargetParseNameJson[] newArray(int size) {
            return new TargetParseNameJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(target, flags);
        dest.writeString(last_id);
        // more is stored as one byte, 1 or 0, and read back as true when the byte is non-zero.
        dest.writeByte((byte) (more ? 1 : 0));
    }
}
