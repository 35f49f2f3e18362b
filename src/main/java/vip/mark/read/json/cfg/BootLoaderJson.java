/*
 * Holds the startup configuration that fastjson fills from snake_case keys, and lets it pass
 * between Android components as a Parcelable. The parcel constructor must read fields in the exact
 * order writeToParcel writes them: the version object first, then the post, reply and user report
 * lists. Each list element is rebuilt through ReportJson.CREATOR.
 */
package vip.mark.read.json.cfg;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 启动页配置信息
 */

public class BootLoaderJson implements Parcelable {
    @JSONField(name = "version")
    public VersionJson version;

    @JSONField(name = "post_reports")
    public List<ReportJson> post_reports;

    @JSONField(name = "reply_reports")
    public List<ReportJson> reply_reports;

    @JSONField(name = "user_reports")
    public List<ReportJson> user_reports;

    @JSONField(name = "feedback_group")
    public FendBackJson feedback_group;

    /**
     * The public no-argument constructor lets fastjson create an instance before it sets the
     * annotated fields.
     */
    public BootLoaderJson(){}

    protected BootLoaderJson(Parcel in) {
        version = in.readParcelable(VersionJson.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given a null list, so any of
        // the three report lists can come back null.
        post_reports = in.createTypedArrayList(ReportJson.CREATOR);
        reply_reports = in.createTypedArrayList(ReportJson.CREATOR);
        user_reports = in.createTypedArrayList(ReportJson.CREATOR);
    }

    public static final Creator<BootLoaderJson> CREATOR = new Creator<BootLoaderJson>() {
        @Override
        public BootLoaderJson createFromParcel(Parcel in) {
            return new BootLoaderJson(in);
        }

        @Override
        public BootLoaderJson[] newArray(int size) {
            return new BootLoaderJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(version,i);
        parcel.writeTypedList(post_reports);
        parcel.writeTypedList(reply_reports);
        parcel.writeTypedList(user_reports);
    }
}
