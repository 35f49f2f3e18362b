/*
 * Holds one piece of rich content whose fields cover text styling, links, images and video.
 * fastjson fills it from JSON using the key in each field's annotation, and it passes between
 * Android components as a Parcelable. The parcel constructor reads fields in exactly the order
 * that writeToParcel writes them, and CREATOR hands that constructor to the platform when a parcel
 * is unpacked. The position field has no JSON key, so only app code sets it, and only the parcel
 * carries it across.
 */
package vip.mark.read.json.phototext;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class RichContentJson implements Parcelable {
    @JSONField(name = "dur_str")
    public String dur_str;
    @JSONField(name = "video_type")
    public int video_type;
    @JSONField(name = "pid")
    public long pid;
    @JSONField(name = "format")
    public String format;
    @JSONField(name = "cover_tiny")
    public String cover_tiny;
    @JSONField(name = "cover")
    public String cover;
    @JSONField(name = "align")
    public int align;
    @JSONField(name = "height")
    public int height;
    @JSONField(name = "width")
    public int width;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "size")
    public int size;
    @JSONField(name = "color")
    public String color;
    @JSONField(name = "italic")
    public boolean italic;
    @JSONField(name = "bold")
    public boolean bold;
    @JSONField(name = "new_line")
    public int new_line;
    @JSONField(name = "video")
    public String video;
    @JSONField(name = "img_orig")
    public String img_orig;
    @JSONField(name = "img_tiny")
    public String img_tiny;
    @JSONField(name = "img")
    public String img;
    @JSONField(name = "link")
    public String link;
    @JSONField(name = "text")
    public String text;
    @JSONField(name = "type")
    public int type;
    /**
     * Not mapped to a JSON key; it stays -1 until code assigns it, and it travels as the last int
     * in the parcel.
     */
    public int position = -1;

    public RichContentJson() {
    }

    /**
     * Reads fields in the same order that writeToParcel writes them, which is not the declaration
     * order. Adding, dropping or moving a field on one side only shifts every later read and
     * corrupts the object.
     */
    protected RichContentJson(Parcel in) {
        type = in.readInt();
        text = in.readString();
        link = in.readString();
        img = in.readString();
        img_tiny = in.readString();
        img_orig = in.readString();
        video = in.readString();
        new_line = in.readInt();
        // Booleans travel as single bytes, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        bold = in.readByte() != 0;
        italic = in.readByte() != 0;
        color = in.readString();
        size = in.readInt();
        desc = in.readString();
        width = in.readInt();
        height = in.readInt();
        align = in.readInt();
        cover = in.readString();
        cover_tiny = in.readString();
        format = in.readString();
        video_type = in.readInt();
        pid = in.readLong();
        dur_str = in.readString();
        position = in.readInt();
    }

    /**
     * Writes all 23 fields, including the non-JSON position. The flags argument is not needed for
     * these flat values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeString(link);
        dest.writeString(img);
        dest.writeString(img_tiny);
        dest.writeString(img_orig);
        dest.writeString(video);
        dest.writeInt(new_line);
        dest.writeByte((byte) (bold ? 1 : 0));
        dest.writeByte((byte) (italic ? 1 : 0));
        dest.writeString(color);
        dest.writeInt(size);
        dest.writeString(desc);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(align);
        dest.writeString(cover);
        dest.writeString(cover_tiny);
        dest.writeString(format);
        dest.writeInt(video_type);
        dest.writeLong(pid);
        dest.writeString(dur_str);
        dest.writeInt(position);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RichContentJson> CREATOR = new Creator<RichContentJson>() {
        @Override
        public RichContentJson createFromParcel(Parcel in) {
            return new RichContentJson(in);
        }

        @Override
        public RichContentJson[] newArray(int size) {
            return new RichContentJson[size];
        }
    };
}
