/*
 * Holds the extra fields of a push message. fastjson fills them from the short JSON keys named in
 * the annotations, and the class is Parcelable so it can travel in Intents and Bundles.
 */
package vip.mark.read.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ExtraJsonData implements Parcelable {

    @JSONField(name = "k")
    public int k;

    @JSONField(name = "p")
    public long p;

    @JSONField(name = "u")
    public String u;

    @JSONField(name = "fm")
    public long fm;

    @JSONField(name = "tr")
    public long tr;

    @JSONField(name = "fr")
    public long fr;

    public ExtraJsonData() {

    }

    /**
     * The fields must be read in exactly the order writeToParcel writes them. If the orders
     * differ, the values land in the wrong fields, or a long is read where a string was written.
     */
    protected ExtraJsonData(Parcel in) {
        k = in.readInt();
        p = in.readLong();
        u = in.readString();
        fm = in.readLong();
        tr = in.readLong();
        fr = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(k);
        dest.writeLong(p);
        dest.writeString(u);
        dest.writeLong(fm);
        dest.writeLong(tr);
        dest.writeLong(fr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR field so that Android can rebuild instances and
     * typed arrays from a Parcel.
     */
    public static final Creator<ExtraJsonData> CREATOR = new Creator<ExtraJsonData>() {
        @Override
        public ExtraJsonData createFromParcel(Parcel in) {
            return new ExtraJsonData(in);
        }

        @Override
        public ExtraJsonData[] newArray(int size) {
            return new ExtraJsonData[size];
        }
    };
}
