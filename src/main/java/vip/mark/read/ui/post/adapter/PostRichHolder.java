/*
 * Renders a post as a highlighted summary above a three-column grid of up to three images. bind
 * styles the summary text, sets up the nested RecyclerView and gives it a new inner adapter loaded
 * with the first images. Every image cell and the grid itself send clicks to this holder's
 * onClick. That makes tapping an image act like tapping the post.
 */
package vip.mark.read.ui.post.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import vip.mark.read.R;
import vip.mark.read.json.phototext.RichContentJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.ui.base.BaseAdapter;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.utils.ColorUtils;
import vip.mark.read.widget.YDHorItemDecoration;

/**
 * 文章3张图片item
 */
public class PostRichHolder extends PostBaseHolder {

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    RecListAdapter adapter;

    public PostRichHolder(View itemView) {
        super(itemView);
    }

    public PostRichHolder(ViewGroup parent, int viewType) {
        super(parent, viewType);
    }

    @Override
    public void bind(PostJson mPost, int position) {
        super.bind(mPost, position);
        // Search results mark hits with em tags. They are turned into font tags in the CM colour
        // because Html.fromHtml shows them that way, and the text is then put in the title view.
        // An empty summary hides the title.
        if (!TextUtils.isEmpty(mPost.summary)) {
            String new_summary = mPost.summary.
                    replaceAll("<em>", "<font color=\"" + ColorUtils.getRGBString(ContextCompat.getColor(itemView.getContext(), R.color.CM)) + "\">").
                    replaceAll("</em>", "</font>");
            tv_title.setText(Html.fromHtml(new_summary));
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        // A new layout manager and a new adapter are set on every bind, so a recycled holder never
        // shows the previous post's grid.
        GridLayoutManager manager = new GridLayoutManager(itemView.getContext(), 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);
        // Item decorations add up on a RecyclerView. The tag, keyed by the recycler_view id, makes
        // sure the spacing decoration is added only once per view, however often the holder is
        // rebound.
        if (recycler_view.getTag(R.id.recycler_view) == null) {
            recycler_view.setTag(R.id.recycler_view, true);
            recycler_view.addItemDecoration(new YDHorItemDecoration());
        }
        adapter = new RecListAdapter(itemView.getContext());
        // Only the first three images are shown. With five images, subList(0, 3) passes items 0 to
        // 2; with two, the list is passed whole.
        if (mPost.imgs.size() > 3) {
             adapter.setData(mPost.imgs.subList(0, 3));
        } else {
            adapter.setData(mPost.imgs);
        }
        recycler_view.setAdapter(adapter);
    }

    /**
     * The annotation is what makes the binding attach a click listener to the grid. The body only
     * forwards to the base handling.
     */
    @OnClick(R.id.recycler_view)
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Nested adapter for the image grid. It has a single cell type, forwards attach and detach
     * events to each cell holder, and uses the enclosing post holder as every cell's click
     * listener.
     */
    class RecListAdapter extends BaseAdapter<RichContentJson> {

        public RecListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rich_img, parent, false);
            view.setOnClickListener(PostRichHolder.this);
            return new RichImgHolder(view);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.bind(mDataList.get(position), position);
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onViewAttachedToWindow(BaseViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            holder.onViewAttachedToWindow();
        }

        @Override
        public void onViewDetachedFromWindow(BaseViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.onViewDetachedFromWindow();
        }
    }

}
