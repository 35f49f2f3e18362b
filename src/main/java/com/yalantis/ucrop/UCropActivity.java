/*
 * Reads the URIs, output size and preview width from the intent, decodes the source downsampled so
 * its longer side is at most 2048px, and reads its EXIF rotation. Every preview and the final
 * result come from cropBitmap. It adds the EXIF rotation to the user rotation, takes the largest
 * centred region with the output aspect ratio, and scales that region down when it is wider than
 * the output. crop writes the bitmap as JPEG at quality 90 and returns the URI and the actual
 * size. The user rotation survives recreation through the saved state.
 */
package com.yalantis.ucrop;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import vip.mark.image.R;

/**
 * 裁剪页：把原图（可旋转）按要求的宽高比居中裁剪，缩到输出尺寸，以 JPEG 写到输出 Uri。
 * 由 vip.xiaochuan.image.crop.Crop 启动，结果里带 {@link #EXTRA_OUTPUT_URI}。
 */
public class UCropActivity extends AppCompatActivity {

    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    /** 预览框的最大宽度（px） */
    public static final String EXTRA_CROP_SIZE = "com.yalantis.ucrop.CropSize";
    public static final String EXTRA_TITLE = "com.yalantis.ucrop.Title";
    /** 输出宽高，同时决定裁剪的宽高比 */
    public static final String EXTRA_OUTPUT_WIDTH = "com.yalantis.ucrop.OutputWidth";
    public static final String EXTRA_OUTPUT_HEIGHT = "com.yalantis.ucrop.OutputHeight";

    /**
     * The sample size doubles until the longer side divided by it is at most this value.
     */
    private static final int MAX_BITMAP_SIDE = 2048;
    private static final int JPEG_QUALITY = 90;

    private Uri mInputUri;
    private Uri mOutputUri;
    private int mOutputWidth;
    private int mOutputHeight;
    private int mCropSize;

    private Bitmap mSource;
    /**
     * Rotation from the file's EXIF orientation: 0, 90, 180 or 270.
     */
    private int mExifRotation;
    /**
     * User rotation in steps of 90, always kept between 0 and 270.
     */
    private int mRotation;

    private ImageView mPreview;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucrop_activity_photobox);
        mUnbinder = ButterKnife.bind(this);

        Intent intent = getIntent();
        mInputUri = intent.getParcelableExtra(EXTRA_INPUT_URI);
        mOutputUri = intent.getParcelableExtra(EXTRA_OUTPUT_URI);
        mOutputWidth = intent.getIntExtra(EXTRA_OUTPUT_WIDTH, 0);
        mOutputHeight = intent.getIntExtra(EXTRA_OUTPUT_HEIGHT, 0);
        mCropSize = intent.getIntExtra(EXTRA_CROP_SIZE, 0);
        ((TextView) findViewById(R.id.ucrop_title)).setText(intent.getStringExtra(EXTRA_TITLE));
        mPreview = (ImageView) findViewById(R.id.ucrop_preview);

        mSource = decodeSource(mInputUri);
        // An undecodable source, a missing output URI or a non-positive output size finishes with
        // RESULT_CANCELED. This check also keeps the later divisions by the output width and
        // height from dividing by zero.
        if (mSource == null || mOutputUri == null || mOutputWidth <= 0 || mOutputHeight <= 0) {
            Toast.makeText(this, R.string.ucrop_load_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mExifRotation = readExifRotation(mInputUri);
        if (savedInstanceState != null) {
            // Only the user rotation is restored; the EXIF rotation is read again from the input.
            mRotation = savedInstanceState.getInt("rotation");
        }

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The preview width is the requested size capped at the screen width, and the height
        // follows the output ratio. For example, width 1080 with an 800x600 output gives
        // 1080*600/800 = 810.
        int previewWidth = mCropSize > 0 ? Math.min(mCropSize, screenWidth) : screenWidth;
        ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
        lp.width = previewWidth;
        lp.height = previewWidth * mOutputHeight / mOutputWidth;
        mPreview.setLayoutParams(lp);
        showPreview();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("rotation", mRotation);
    }

    /**
     * 回到初始状态
     */
    void reset() {
        mRotation = 0;
        showPreview();
    }

    /**
     * 完成：裁剪并写到输出 Uri
     */
    void crop() {
        // The crop is rebuilt from mSource rather than taken from the preview.
        Bitmap cropped = cropBitmap();
        OutputStream out = null;
        try {
            // For file URIs the parent directories are created first, since FileOutputStream
            // cannot create them. Other schemes go through the ContentResolver.
            if (ContentResolver.SCHEME_FILE.equals(mOutputUri.getScheme())) {
                File parent = new File(mOutputUri.getPath()).getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
            }
            out = ContentResolver.SCHEME_FILE.equals(mOutputUri.getScheme())
                    ? new FileOutputStream(mOutputUri.getPath()) : getContentResolver().openOutputStream(mOutputUri);
            cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
        } catch (Exception e) {
            // Any failure while opening or writing cancels and finishes; the finally block closes
            // the stream in every case.
            Toast.makeText(this, R.string.ucrop_load_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        } finally {
            closeQuietly(out);
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_OUTPUT_URI, mOutputUri);
        // The reported size is that of the written bitmap, which is smaller than requested when
        // the crop region is narrower than the output, because there is no upscaling. For example,
        // a 600px-wide region with a requested width of 1000 reports 600.
        result.putExtra(EXTRA_OUTPUT_WIDTH, cropped.getWidth());
        result.putExtra(EXTRA_OUTPUT_HEIGHT, cropped.getHeight());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * 还原角度
     */
    void resetRotate() {
        mRotation = 0;
        showPreview();
    }

    /**
     * 顺时针旋转 90 度
     */
    void rotateByAngle() {
        // Adds 90 and wraps around, so 270 becomes 0.
        mRotation = (mRotation + 90) % 360;
        showPreview();
    }

    private void showPreview() {
        mPreview.setImageBitmap(cropBitmap());
    }

    /**
     * 旋转后按输出宽高比居中裁剪，大于输出尺寸时缩小到输出尺寸
     */
    private Bitmap cropBitmap() {
        // The total is taken modulo 360, so EXIF 270 plus user 90 gives 0.
        int rotation = (mExifRotation + mRotation) % 360;
        // A quarter or three-quarter turn swaps the image's width and height.
        boolean swap = rotation == 90 || rotation == 270;
        int width = swap ? mSource.getHeight() : mSource.getWidth();
        int height = swap ? mSource.getWidth() : mSource.getHeight();

        // 在旋转后的图上求居中裁剪区域
        float aspect = (float) mOutputWidth / mOutputHeight;
        int cropWidth;
        int cropHeight;
        // Example: a 2000x3000 source with EXIF 90 is 3000x2000 after rotation. For an 800x600
        // output the ratio 1.5 exceeds 1.333, so the full height 2000 is kept and the width
        // becomes 2667. Relatively taller images keep the full width instead. Math.max keeps each
        // side at least 1px.
        if ((float) width / height > aspect) {
            cropHeight = height;
            cropWidth = Math.max(1, Math.round(height * aspect));
        } else {
            cropWidth = width;
            cropHeight = Math.max(1, Math.round(width / aspect));
        }

        // 居中区域绕中心旋转后仍居中，只是宽高互换
        int srcWidth = swap ? cropHeight : cropWidth;
        int srcHeight = swap ? cropWidth : cropHeight;
        // The offsets centre the region on the unrotated source. In the example, srcWidth 2000 and
        // srcHeight 2667 give x = 0 and y = (3000 - 2667) / 2 = 166.
        int x = (mSource.getWidth() - srcWidth) / 2;
        int y = (mSource.getHeight() - srcHeight) / 2;

        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        // Scaling comes after rotation, so the rotated crop width is compared with the output
        // width. In the example, 2667 scaled by 800/2667 gives roughly 800x600.
        if (cropWidth > mOutputWidth) {
            float scale = (float) mOutputWidth / cropWidth;
            matrix.postScale(scale, scale);
        }
        return Bitmap.createBitmap(mSource, x, y, srcWidth, srcHeight, matrix, true);
    }

    private Bitmap decodeSource(Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions. The stream is closed and opened again
            // because that pass has already consumed it.
            options.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            closeQuietly(in);
            // Non-positive dimensions mean the data could not be read as an image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sampleSize = 1;
            // Example: for 4000x3000, 4000/1 is over 2048 but 4000/2 = 2000 is not, so the sample
            // size is 2 and about 2000x1500 is decoded.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_BITMAP_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // Any exception, including a failed open, becomes null, which onCreate reports as a
            // load failure.
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private int readExifRotation(Uri uri) {
        InputStream in = null;
        try {
            ExifInterface exif;
            // File URIs are read by path. Other schemes need the stream constructor, which exists
            // only from API 24; below that they get rotation 0.
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= 24) {
                in = getContentResolver().openInputStream(uri);
                exif = new ExifInterface(in);
            } else {
                return 0;
            }
            // Only the three pure rotations are mapped; mirrored and all other orientations count
            // as 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Accepts null because a stream may never have opened, and swallows close errors so that
     * cleanup does not change the outcome.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
