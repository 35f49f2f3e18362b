/*
 * Holds the tokens object, a new-user flag and mid from JSON, and passes them between Android
 * components as a Parcelable. The nested TokensJson is flattened through its own writeToParcel
 * inside this parcel. The read order in the Parcel constructor has to match the write order
 * exactly.
 */
package vip.mark.read.json.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class UserAccountJson implements Parcelable {
    @JSONField(name = "tokens")
    public TokensJson tokens;

    @JSONField(name = "is_new_user")
    public boolean is_new_user;

    @JSONField(name = "mid")
    public long mid;

    public UserAccountJson() {
    }

    /**
     * Reads tokens first, using its class loader to locate TokensJson's CREATOR. It then reads the
     * flag as a byte, where nonzero means true, and finally mid as a long.
     */
    protected UserAccountJson(Parcel in) {
        tokens = in.readParcelable(TokensJson.class.getClassLoader());
        is_new_user = in.readByte() != 0;
        mid = in.readLong();
    }

    /**
     * newArray returns an array whose slots are all null.
     */
    public static final Creator<UserAccountJson> CREATOR = new Creator<UserAccountJson>() {
        @Override
        public UserAccountJson createFromParcel(Parcel in) {
            return new UserAccountJson(in);
        }

        @Override
        public UserAccountJson[] newArray(int size) {
            return new UserAccountJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The class name goes in before the tokens' fields, or a null marker if tokens is null, so
        // readParcelable can rebuild it or return null.
        dest.writeParcelable(this.tokens, flags);
        dest.writeByte((byte) (this.is_new_user ? 1 : 0));
        dest.writeLong(this.mid);
    }
}
