package vip.mark.read.json.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class CopyRightJson implements Parcelable {
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "text")
    public String text;

    public CopyRightJson() {
    }

    /**
     * Reads text before url to match writeToParcel; swapping the order on either side would
     * silently exchange the two strings.
     */
    protected CopyRightJson(Parcel in) {
        text = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild instances from a parcel through the protected constructor.
     */
    public static final Creator<CopyRightJson> CREATOR = new Creator<CopyRightJson>() {
        @Override
        public CopyRightJson createFromParcel(Parcel in) {
            return new CopyRightJson(in);
        }

        @Override
        public CopyRightJson[] newArray(int size) {
            return new CopyRightJson[size];
        }
    };
}
