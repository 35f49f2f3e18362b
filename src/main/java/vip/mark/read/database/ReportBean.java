/*
 * Holds five numeric values so they can be passed between Android components as a Parcel.
 * writeToParcel flattens them, and CREATOR rebuilds them through the protected constructor.
 */
package vip.mark.read.database;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * 此处对Parcelable接口进行了实现
 * */
public class ReportBean implements Parcelable {
    public int ot;
    public int at;
    public int dur;
    public int percent;
    public long pid;

    public ReportBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, with pid third rather than last; changing
     * only one side would shift every value after it.
     */
    protected ReportBean(Parcel in) {
        ot = in.readInt();
        at = in.readInt();
        pid = in.readLong();
        dur = in.readInt();
        percent = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ot);
        dest.writeInt(at);
        dest.writeLong(pid);
        dest.writeInt(dur);
        dest.writeInt(percent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportBean> CREATOR = new Creator<ReportBean>() {
        @Override
        public ReportBean createFromParcel(Parcel in) {
            return new ReportBean(in);
        }

        @Override
        public ReportBean[] newArray(int size) {
            return new ReportBean[size];
        }
    };

}
