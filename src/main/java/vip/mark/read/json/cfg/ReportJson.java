package vip.mark.read.json.cfg;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Pairs an int id with its text, parsed from JSON and parcelled in the order id, then text.
 * BootLoaderJson rebuilds its three report lists from this class.
 */
public class ReportJson implements Parcelable {

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "text")
    public String text;

    public ReportJson(){}

    protected ReportJson(Parcel in) {
        id = in.readInt();
        text = in.readString();
    }

    /**
     * createTypedArrayList in BootLoaderJson calls this CREATOR once for each element of a report
     * list.
     */
    public static final Creator<ReportJson> CREATOR = new Creator<ReportJson>() {
        @Override
        public ReportJson createFromParcel(Parcel in) {
            return new ReportJson(in);
        }

        @Override
        public ReportJson[] newArray(int size) {
            return new ReportJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(text);
    }
}
