/*
 * Glide transformation that center-crops a bitmap to the target size and then redraws it with
 * rounded corners of the given radius in pixels, which defaults to 10.
 */
package vip.mark.read.widget.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class CornersTranform extends CenterCrop {
	private static final String ID = "vip.mark.read.widget.glide.CornersTranform";
	private float         radius;

	public CornersTranform() {
		this.radius = 10.0f;
	}

	public CornersTranform(float radius) {
		this.radius = radius;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		Bitmap transform = super.transform(pool, toTransform, outWidth, outHeight);
		return roundCrop(pool, transform);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CornersTranform && ((CornersTranform) o).radius == radius;
	}

	@Override
	public int hashCode() {
		// equals, hashCode and the disk cache key all depend on radius, so results with different
		// radii are cached apart; a radius of 10 gives the key string ID followed by 10.0.
		return 31 * ID.hashCode() + Float.floatToIntBits(radius);
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update((ID + radius).getBytes(CHARSET));
	}

	private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
		if (source == null) {
			return null;
		}

		// The output reuses a pooled bitmap of the same size when one exists; ARGB_8888 keeps an
		// alpha channel, so the areas outside the rounded corners can be transparent.
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
		canvas.drawRoundRect(rectF, radius, radius, paint);
		return result;
	}
}
