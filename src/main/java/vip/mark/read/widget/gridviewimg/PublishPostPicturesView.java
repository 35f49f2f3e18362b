package vip.mark.read.widget.gridviewimg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.ResultItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vip.mark.read.R;

/**
 * 举报等页面选择的图片九宫格：显示已选图片的缩略图，右上角可删除；放在 ScrollView 里时高度随内容撑开
 */
public class PublishPostPicturesView extends GridView {

    private static final int NUM_COLUMNS = 4;

    private List<ResultItem> selectedItems = new ArrayList<>();
    private int maxCount = NUM_COLUMNS;
    private Listener listener;
    private PicturesAdapter adapter = new PicturesAdapter();

    public PublishPostPicturesView(Context context) {
        super(context);
        initView();
    }

    public PublishPostPicturesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PublishPostPicturesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        setNumColumns(NUM_COLUMNS);
        setHorizontalSpacing(spacing);
        setVerticalSpacing(spacing);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setAdapter(adapter);
    }

    /**
     * @param maxCount 最多显示的图片数
     * @param listener 删除图片后的回调
     */
    public void init(int maxCount, Listener listener) {
        this.maxCount = maxCount;
        this.listener = listener;
    }

    public void setSelectMedias(List<ResultItem> medias) {
        selectedItems.clear();
        selectedItems.addAll(medias.size() > maxCount ? medias.subList(0, maxCount) : medias);
        adapter.notifyDataSetChanged();
    }

    public List<ResultItem> getSelectedItems() {
        return selectedItems;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 不滚动，全部展开
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    private class PicturesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return selectedItems.size();
        }

        @Override
        public ResultItem getItem(int position) {
            return selectedItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_img_add, parent, false);
            }
            ImageView viewPicture = (ImageView) convertView.findViewById(R.id.viewPicture);
            ImageView iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);

            ResultItem item = getItem(position);
            String thumbPath = TextUtils.isEmpty(item.thumbnailPath) ? item.path : item.thumbnailPath;
            ColorDrawable placeholder = new ColorDrawable(Color.parseColor("#808080"));
            Glide.with(parent.getContext())
                    .asBitmap()
                    .load(Uri.fromFile(new File(thumbPath)))
                    .apply(new RequestOptions()
                            .override(260, 260)
                            .centerCrop()
                            .placeholder(placeholder)
                            .error(placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(viewPicture);

            iv_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItems.remove(position);
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onPictureChanged();
                    }
                }
            });
            return convertView;
        }
    }

    public interface Listener {
        /**
         * 已选图片有变化（删除了图片）
         */
        void onPictureChanged();
    }
}
