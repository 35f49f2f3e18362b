/*
 * Shows one image from a URL argument inside a drag-to-zoom page of the media browser. newInstance
 * packs the URL into the arguments. onViewCreated reads it back, sets up the zoomable image view,
 * loads the image and drives a round progress bar from the loader's callbacks. It then hooks up
 * the drag layout and passes on the host activity's thumbnail rect when one exists, so the exit
 * animation can shrink back to it. Taps on the image or on root go through the activity's back
 * handling.
 */
package vip.mark.read.ui.mediabrowse;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import vip.mark.read.R;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.mediabrowse.dragzoom.DragZoomLayout;
import vip.mark.read.widget.MediaBrowseLayout;
import vip.mark.read.widget.RoundProgressBar;
import vip.mark.read.widget.bigImage.BigImageView;
import vip.mark.read.widget.bigImage.ProgressIndicator;

public class ImageBrowseFragment extends BasePreviewFragment {

    public static final String    INTENT_URL     = "url";
    @BindView(R.id.big_image) BigImageView   big_image;
    @BindView((R.id.roundPBar))  RoundProgressBar        progressView;
    @BindView(R.id.root) MediaBrowseLayout root;
    @BindView(R.id.dragZoomLayout) DragZoomLayout dragZoomLayout;

    private MediaBrowseActivity parent;
    private String              url;

    /**
     * Use this factory so the URL survives fragment recreation through the arguments bundle.
     */
    public static ImageBrowseFragment newInstance(String url) {
        ImageBrowseFragment fragment = new ImageBrowseFragment();
        Bundle            bundle   = new Bundle();
        bundle.putString(ImageBrowseFragment.INTENT_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_img, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the host is MediaBrowseActivity; its rect field decides whether a
        // thumbnail target is set below.
        parent = (MediaBrowseActivity) getActivity();
        url = getArguments().getString(ImageBrowseFragment.INTENT_URL);
        big_image.setOptimizeDisplay(true);
        big_image.setInitScaleType(3);
        SubsamplingScaleImageView imageView = big_image.getImageView();
        imageView.setZoomEnabled(true);
        imageView.setMinimumScaleType(1);
        // An empty or missing URL skips loading, but the progress bar below is still shown.
        if(!TextUtils.isEmpty(url)){
            // A .bmp match only shows a toast; the image is still handed to the loader.
            if (url.contains(".bmp")) {
                ToastUtil.showLENGTH_SHORT(R.string.viewing_this_type_of_image_is_not_supported);
            }
            big_image.showImage(Uri.parse(url));
        }
        progressView.setVisibility(View.VISIBLE);
        progressView.setProgress(10);
        big_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(parent.rect != null){
                    transformOut();
                } else {
                    getActivity().finish();
                }
            }
        });

        big_image.setProgressIndicator(new ProgressIndicator() {
            @Override
            public void onStart() {
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(10);
            }

            @Override
            public void onProgress(int progress) {
                progressView.setProgress(progress);
                // The bar never shows less than 10: a reported 3 is set first and then raised to
                // 10, while 45 stays at 45.
                if (progress < 10) {
                    progressView.setProgress(10);
                }
            }

            @Override
            public void onFinish() {
                progressView.setVisibility(View.GONE);
            }

            @Override
            public View getView(BigImageView view) {
                return null;
            }
        });


        big_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isAdded guards against a click after detachment, when getActivity would return
                // null.
                if(isAdded()){
                    getActivity().onBackPressed();
                }
            }
        });

        // root is the view that is scaled and moved during the transforms.
        initDragZoomLayout(dragZoomLayout, root);
        // The thumb rect gives the exit animation its target. Dragging is already enabled by
        // initDragZoomLayout either way.
        if (parent.rect != null) {
            dragZoomLayout.setDragEnable(true);
            dragZoomLayout.setThumbRect(parent.rect);
        }
    }

    @Override
    public void onPageChange() {

    }

    /**
     * Wired by the generated view binding through a debounced listener, so root taps go through
     * back handling.
     */
    @OnClick(R.id.root)
    public void onClick(View view) {
        getActivity().onBackPressed();
    }

}
