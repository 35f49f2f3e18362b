package vip.xiaochuan.image.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCropActivity;

/**
 * 图片裁剪入口：启动 UCropActivity，结果在 onActivityResult(requestCode = {@link #REQUEST_CROP}) 里用 {@link #getOutput(Intent)} 取
 */
public class Crop {

    public static final int REQUEST_CROP = 69;

    private Crop() {
    }

    /**
     * @param source       原图
     * @param destination  裁剪结果（JPEG）写到这里
     * @param cropSize     裁剪预览框的最大宽度（px）
     * @param title        裁剪页标题
     * @param outputWidth  输出宽度，和 outputHeight 一起决定宽高比
     * @param outputHeight 输出高度
     */
    public static void crop(Activity activity, Uri source, Uri destination, int cropSize, String title,
                            int outputWidth, int outputHeight) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtra(UCropActivity.EXTRA_INPUT_URI, source);
        intent.putExtra(UCropActivity.EXTRA_OUTPUT_URI, destination);
        intent.putExtra(UCropActivity.EXTRA_CROP_SIZE, cropSize);
        intent.putExtra(UCropActivity.EXTRA_TITLE, title);
        intent.putExtra(UCropActivity.EXTRA_OUTPUT_WIDTH, outputWidth);
        intent.putExtra(UCropActivity.EXTRA_OUTPUT_HEIGHT, outputHeight);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 裁剪结果的 Uri
     */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(UCropActivity.EXTRA_OUTPUT_URI);
    }
}
