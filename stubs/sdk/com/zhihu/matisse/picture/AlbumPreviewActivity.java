// Stand-in for the Matisse fork (com.zhihu.matisse), which is not served: full-screen swipeable preview of picked pictures and videos.
package com.zhihu.matisse.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Needs a manifest entry in the app that opens it.
 */
public class AlbumPreviewActivity extends Activity {
    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_PATHS = "extra_paths";
    private static final String EXTRA_MIME_TYPES = "extra_mime_types";

    private ArrayList<String> mPaths;
    private ArrayList<String> mMimeTypes;
    private TextView mCounter;

    public static void open(Activity activity, int position, List<ResultItem> items) {
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> mimeTypes = new ArrayList<>();
        for (ResultItem item : items) {
            paths.add(item.path);
            mimeTypes.add(item.mimeType);
        }
        Intent intent = new Intent(activity, AlbumPreviewActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        intent.putStringArrayListExtra(EXTRA_MIME_TYPES, mimeTypes);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mPaths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        mMimeTypes = getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCounter = new TextView(this);
        mCounter.setTextColor(Color.WHITE);
        mCounter.setTextSize(16);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mCounter.setPadding(padding, padding, padding, padding);
        root.addView(mCounter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PreviewAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCounter(position);
            }
        });
        pager.setCurrentItem(position, false);
        showCounter(position);
    }

    private void showCounter(int position) {
        mCounter.setText((position + 1) + "/" + mPaths.size());
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String path = mPaths.get(position);
            View page;
            if (MimeType.isVideo(mMimeTypes.get(position))) {
                FrameLayout frame = new FrameLayout(AlbumPreviewActivity.this);
                VideoView videoView = new VideoView(AlbumPreviewActivity.this);
                videoView.setMediaController(new MediaController(AlbumPreviewActivity.this));
                videoView.setVideoPath(path);
                frame.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                page = frame;
            } else {
                ImageView imageView = new ImageView(AlbumPreviewActivity.this);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                new GlideEngine().loadImage(AlbumPreviewActivity.this, metrics.widthPixels, metrics.heightPixels,
                        imageView, Uri.fromFile(new File(path)));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                page = imageView;
            }
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
