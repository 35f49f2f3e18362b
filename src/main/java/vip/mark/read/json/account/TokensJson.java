/*
 * Carries a token, a refresh token and their two expire values, mapped from JSON by fastjson and
 * passed between Android components as a Parcelable. The fields are flattened as two strings and
 * then two longs. The Parcel constructor reads them back in the same order, so both sides must
 * change together.
 */
package vip.mark.read.json.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class TokensJson implements Parcelable {
    @JSONField(name = "token")
    public String token;

    @JSONField(name = "refresh_token")
    public String refresh_token;

    @JSONField(name = "expire")
    public long expire;

    @JSONField(name = "expire_refresh")
    public long expire_refresh;

    public TokensJson() {
    }

    /**
     * Order must mirror writeToParcel: token, refresh_token, expire, expire_refresh. Swapping the
     * two longs would silently exchange their values.
     */
    protected TokensJson(Parcel in) {
        token = in.readString();
        refresh_token = in.readString();
        expire = in.readLong();
        expire_refresh = in.readLong();
    }

    /**
     * The platform looks this up to rebuild instances; newArray gives an array of nulls.
     */
    public static final Creator<TokensJson> CREATOR = new Creator<TokensJson>() {
        @Override
        public TokensJson createFromParcel(Parcel in) {
            return new TokensJson(in);
        }

        @Override
        public TokensJson[] newArray(int size) {
            return new TokensJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as a null marker and reads back as null.
        dest.writeString(this.token);
        dest.writeString(this.refresh_token);
        dest.writeLong(this.expire);
        dest.writeLong(this.expire_refresh);
    }
}
