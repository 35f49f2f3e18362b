/*
 * Shows picked images as removable thumbnails. The public list is the only data source:
 * getItemCount and onBindViewHolder read it, setSelectMedias replaces it, and a row's delete icon
 * removes from it. After a removal the adapter refreshes every row and posts a
 * DeleteCommentImgEvent on the default EventBus. Each row loads a 260×260 bitmap from a local file
 * with Glide, preferring the thumbnail path. Taps on a picture are forwarded to the item listener
 * by position.
 */
package vip.mark.read.ui.post.comment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zhihu.matisse.ResultItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vip.mark.read.R;
import vip.mark.read.ui.base.BaseAdapter;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.post.event.DeleteCommentImgEvent;
import vip.mark.read.widget.glide.GlideApp;

public class ImgAdapter extends BaseAdapter<ResultItem> {
    public List<ResultItem> list = new ArrayList<>();

    public ImgAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so that the RecyclerView attaches the row itself.
        view = inflater.inflate(R.layout.item_comment_img_add, parent, false);
        return new ImgAdapter.ImgHolder(view);
    }

    public class ImgHolder extends BaseViewHolder<ResultItem> {
        @BindView(R.id.viewPicture)
        AppCompatImageView viewPicture;
        @BindView(R.id.iv_delete)
        ImageView iv_delete;

        public ImgHolder(View itemView) {
            super(itemView);
        }

        public ImgHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void bind(ResultItem item, int position) {

            String picPath = item.path;
            // Falls back to the full image path when thumbnailPath is null or empty; override
            // still scales the decoded bitmap to 260×260.
            String thumbPath = picPath;
            if (!TextUtils.isEmpty(item.thumbnailPath)) {//使用压缩后的图片
                thumbPath = item.thumbnailPath;
            }
            // Uri.fromFile means both paths must be local files. The placeholder and the error
            // drawable are the same grey, so a missing file looks the same as one still loading.
            GlideApp.with(mContext).asBitmap().load(Uri.fromFile(new File(thumbPath))).
                    override(260, 260)
                    .placeholder(new ColorDrawable(Color.parseColor("#808080"))).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(new ColorDrawable(Color.parseColor("#808080")))
                    .into(viewPicture);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time, then rebinds every row so
                    // each delete listener captures its new position. The posted event carries no
                    // data.
                    list.remove(position);
                    ImgAdapter.this.notifyDataSetChanged();
                    EventBus.getDefault().post(new DeleteCommentImgEvent());
                }
            });

            // Checked at bind time, so setOnItemClickListener must be called before rows are bound
            // for their pictures to respond to taps.
            if (onItemClickListener != null) {
                viewPicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(position);
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Stores the caller's list itself rather than a copy, so removals made through the delete icon
     * also change the caller's list.
     */
    public void setSelectMedias(List<ResultItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
