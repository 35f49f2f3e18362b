/*
 * Horizontal list of the images picked for a comment, backed by an ImgAdapter created in init.
 * setSelectMedias keeps the given list and passes the same reference to the adapter. clear()
 * empties the held list in place and then notifies the adapter. getSelectedItems returns the held
 * list itself.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;

import vip.mark.read.ui.post.comment.ImgAdapter;

/**
 * 评论添加的图片布局
 */

public class CommentImgAddView extends RecyclerView {

    private ImgAdapter adapter;
    /**
     * Starts empty, so getSelectedItems and clear work before any selection is set.
     */
    private List<ResultItem> list = new ArrayList<>();

    public CommentImgAddView(Context context) {
        super(context);
        init();
    }

    public CommentImgAddView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentImgAddView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);
        adapter = new ImgAdapter(getContext());
        setAdapter(adapter);
    }

    public void setSelectMedias(List<ResultItem> selectMedias){
        // The caller's list is kept by reference, so any later change the caller makes shows up
        // here.
        list = selectMedias;
        adapter.setSelectMedias(selectMedias);
    }

    public List<ResultItem> getSelectedItems(){
        return list;
    }

    public void clear(){
        list.clear();
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(ImgAdapter.OnItemClickListener onItemClickListener){
        adapter.setOnItemClickListener(onItemClickListener);
    }

}
