/*
 * Carries an int i and four floats, left, top, right and bottom, parsed by fastjson and parcelled
 * in that order by both the constructor and writeToParcel.
 */
package vip.mark.read.json.img;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class OpenImageJson implements Parcelable {
    @JSONField(name = "i")
    public int i;

    @JSONField(name = "left")
    public float left;

    @JSONField(name = "top")
    public float top;

    @JSONField(name = "right")
    public float right;

    @JSONField(name = "bottom")
    public float bottom;

    public OpenImageJson(){}

    protected OpenImageJson(Parcel in) {
        i = in.readInt();
        left = in.readFloat();
        top = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
    }

    public static final Creator<OpenImageJson> CREATOR = new Creator<OpenImageJson>() {
        @Override
        public OpenImageJson createFromParcel(Parcel in) {
            return new OpenImageJson(in);
        }

        @Override
        public OpenImageJson[] newArray(int size) {
            return new OpenImageJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The writeToParcel parameter is also named i and hides the field, so this.i is required.
        // A bare i would write the flags argument instead of the field.
        parcel.writeInt(this.i);
        parcel.writeFloat(left);
        parcel.writeFloat(top);
        parcel.writeFloat(right);
        parcel.writeFloat(bottom);
    }
}
