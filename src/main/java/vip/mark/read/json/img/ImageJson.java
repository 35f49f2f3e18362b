/*
 * Holds image data: an int type, three URL strings and the ints w and h, parsed by fastjson and
 * parcelled. The parcel constructor and writeToParcel share one fixed order, type, raw_url,
 * view_Url, thumb_url, w, h, which must stay in step.
 */
package vip.mark.read.json.img;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ImageJson implements Parcelable {
    @JSONField(name = "type")
    public int type;

    @JSONField(name = "raw_url")
    public String raw_url;

    @JSONField(name = "view_Url")
    public String view_Url;

    @JSONField(name = "thumb_url")
    public String thumb_url;

    @JSONField(name = "w")
    public int w;

    @JSONField(name = "h")
    public int h;

    public ImageJson(){}

    protected ImageJson(Parcel in) {
        type = in.readInt();
        raw_url = in.readString();
        view_Url = in.readString();
        thumb_url = in.readString();
        w = in.readInt();
        h = in.readInt();
    }

    public static final Creator<ImageJson> CREATOR = new Creator<ImageJson>() {
        @Override
        public ImageJson createFromParcel(Parcel in) {
            return new ImageJson(in);
        }

        @Override
        public ImageJson[] newArray(int size) {
            return new ImageJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeString(raw_url);
        parcel.writeString(view_Url);
        parcel.writeString(thumb_url);
        parcel.writeInt(w);
        parcel.writeInt(h);
    }

    /**
     * Returns true only when type equals 1. Every other value, including the 0 left by the
     * no-argument constructor when the key is absent, counts as not a GIF.
     */
    public boolean isGif(){
        return type == 1;
    }

}
