package vip.mark.read.widget.indexablerv;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 按首字母分组的列表 Adapter：setDatas() 后按拼音排序，每组前插入一个索引标题（A-Z，其他为 #）。
 * 子类只需创建/绑定标题与内容两种 ViewHolder。
 */
public abstract class IndexAdapter<T extends IndexableEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String INDEX_SIGN = "#";

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;

    private List<Item<T>> items = new ArrayList<>();
    private OnItemContentClickListener<T> onItemContentClickListener;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /**
     * 设置数据：算出拼音、排序并分组
     */
    public void setDatas(List<T> datas) {
        List<Item<T>> contents = new ArrayList<>();
        for (T entity : datas) {
            String pinyin = toPinyin(entity.getFieldIndexBy());
            entity.setFieldPinyinIndexBy(pinyin);
            contents.add(new Item<>(getIndex(pinyin), pinyin, entity));
        }
        Collections.sort(contents, new Comparator<Item<T>>() {
            @Override
            public int compare(Item<T> o1, Item<T> o2) {
                boolean sign1 = INDEX_SIGN.equals(o1.title);
                boolean sign2 = INDEX_SIGN.equals(o2.title);
                if (sign1 != sign2) {
                    return sign1 ? 1 : -1;
                }
                return o1.pinyin.compareTo(o2.pinyin);
            }
        });
        items.clear();
        String lastTitle = null;
        for (Item<T> item : contents) {
            if (!item.title.equals(lastTitle)) {
                items.add(new Item<T>(item.title, null, null));
                lastTitle = item.title;
            }
            items.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * @return 索引标题在列表中的位置，没有时返回 -1
     */
    public int getPositionOfIndex(String indexTitle) {
        for (int i = 0; i < items.size(); i++) {
            Item<T> item = items.get(i);
            if (item.entity == null && item.title.equals(indexTitle)) {
                return i;
            }
        }
        return -1;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        this.onItemContentClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).entity == null ? TYPE_TITLE : TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return onCreateTitleViewHolder(parent);
        }
        final RecyclerView.ViewHolder holder = onCreateContentViewHolder(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemContentClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemContentClickListener.onItemClick(v, position, items.get(position).entity);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item<T> item = items.get(position);
        if (item.entity == null) {
            onBindTitleViewHolder(holder, item.title);
        } else {
            onBindContentViewHolder(holder, item.entity);
        }
    }

    private static String getIndex(String pinyin) {
        if (!TextUtils.isEmpty(pinyin)) {
            char first = Character.toUpperCase(pinyin.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return INDEX_SIGN;
    }

    /**
     * 汉字转拼音（系统 ICU 转写，Android 10 以下没有时原样返回）
     */
    private static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            text = HanLatin.TRANSLITERATOR.transliterate(text);
        }
        return text.trim().toLowerCase(Locale.US);
    }

    private static class HanLatin {
        static final android.icu.text.Transliterator TRANSLITERATOR =
                android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int position, T entity);
    }

    private static class Item<T> {
        final String title;
        final String pinyin;
        final T entity;

        Item(String title, String pinyin, T entity) {
            this.title = title;
            this.pinyin = pinyin;
            this.entity = entity;
        }
    }
}
