/*
 * One entry of an indexable region list, grouped and sorted by its name, with the pinyin filled in
 * by the index widget. RegionAdapter displays name and uses flag as a drawable resource.
 */
package vip.mark.read.ui.picker;

import vip.mark.read.widget.indexablerv.IndexableEntity;

public class Region implements IndexableEntity {

    public long id;

    public String name;

    /**
     * Drawable resource id for the region's flag image; 0 means none, and a placeholder is shown
     * instead.
     */
    public int flag;

    public String pinyin;

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // The index field is the name itself, so setting it replaces name.
        this.name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public String toString() {
        return "Region{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", flag='" + flag + '\'' +
                ", pinyin='" + pinyin + '\'' +
                '}';
    }
}
