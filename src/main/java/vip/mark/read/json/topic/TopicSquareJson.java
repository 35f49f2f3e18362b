/*
 * Groups three topic sections, hot, rise and user, each a BaseDataJson of TopicJson filled by
 * fastjson. The class implements Parcelable, but neither parcel method touches any field, so an
 * instance rebuilt from a parcel has all three sections null.
 */
package vip.mark.read.json.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import vip.mark.read.json.BaseDataJson;

public class TopicSquareJson implements Parcelable {

    @JSONField(name = "hot")    public BaseDataJson<TopicJson> hot;
    @JSONField(name = "rise")   public BaseDataJson<TopicJson> rise;
    @JSONField(name = "user")   public BaseDataJson<TopicJson> user;


    public TopicSquareJson(){
    }

    /**
     * Reads nothing, which matches writeToParcel writing nothing.
     */
    protected TopicSquareJson(Parcel in) {
    }

    public static final Creator<TopicSquareJson> CREATOR = new Creator<TopicSquareJson>() {
        @Override
        public TopicSquareJson createFromParcel(Parcel in) {
            return new TopicSquareJson(in);
        }

        @Override
        public TopicSquareJson[] newArray(int size) {
            return new TopicSquareJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
