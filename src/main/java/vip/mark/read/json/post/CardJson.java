/*
 * Author card data: fastjson fills it from the icon, title and desc keys, and it can be passed
 * between components as a Parcelable.
 */
package vip.mark.read.json.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 作者名片
 */
public class CardJson implements Parcelable {
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "desc")
    public String desc;

    public CardJson() {
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them; changing one order
     * without the other swaps field values.
     */
    protected CardJson(Parcel in) {
        icon = in.readString();
        title = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CardJson> CREATOR = new Creator<CardJson>() {
        @Override
        public CardJson createFromParcel(Parcel in) {
            return new CardJson(in);
        }

        @Override
        public CardJson[] newArray(int size) {
            return new CardJson[size];
        }
    };
}
