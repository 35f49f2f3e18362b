package vip.mark.read.widget.indexablerv;

/**
 * 可按首字母索引的数据
 */
public interface IndexableEntity {

    /**
     * @return 用来排序、取索引字母的字段（如名称）
     */
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /**
     * 由 IndexAdapter 回填 getFieldIndexBy() 的拼音
     */
    void setFieldPinyinIndexBy(String pinyin);
}
