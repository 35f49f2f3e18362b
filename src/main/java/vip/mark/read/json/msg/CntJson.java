/*
 * Unread counts for several message kinds plus a boolean dot flag, parsed by fastjson and passed
 * as a Parcelable. The parcel order differs from the field declaration order, so the constructor
 * and writeToParcel must be edited together.
 */
package vip.mark.read.json.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 各类消息未读数
 */

public class CntJson implements Parcelable {
    @JSONField(name = "un_read")
    public int un_read;

    @JSONField(name = "reply_un_read")
    public int reply_un_read;

    @JSONField(name = "up_un_read")
    public int up_un_read;

    @JSONField(name = "sys_un_read")
    public int sys_un_read;

    @JSONField(name = "act_un_read")
    public int act_un_read;

    @JSONField(name = "is_msg_dot")
    public boolean is_msg_dot;

    public CntJson(){}

    protected CntJson(Parcel in) {
        un_read = in.readInt();
        reply_un_read = in.readInt();
        up_un_read = in.readInt();
        sys_un_read = in.readInt();
        // The flag is read fifth, before act_un_read, because writeToParcel writes it at that
        // place. Moving it on one side only would read a count's bytes as the flag and the flag as
        // a count.
        is_msg_dot = in.readByte() != 0;
        act_un_read = in.readInt();
    }

    public static final Creator<CntJson> CREATOR = new Creator<CntJson>() {
        @Override
        public CntJson createFromParcel(Parcel in) {
            return new CntJson(in);
        }

        @Override
        public CntJson[] newArray(int size) {
            return new CntJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(un_read);
        parcel.writeInt(reply_un_read);
        parcel.writeInt(up_un_read);
        parcel.writeInt(sys_un_read);
        // The boolean is written as one byte, 1 or 0, which the constructor turns back into true
        // for any nonzero value.
        parcel.writeByte((byte) (is_msg_dot ? 1 : 0));
        parcel.writeInt(act_un_read);
    }
}
