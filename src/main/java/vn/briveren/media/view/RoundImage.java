/*
 * Fills a circle in bitmap coordinates with a shader of the bitmap, then scales the canvas to the
 * bounds. The bitmap's own size is reported as the drawable's natural size.
 */
package vn.briveren.media.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap cut to the largest circle that fits its bounds.
 */
public class RoundImage extends Drawable {
    private final Bitmap bitmap;
    private final Paint paint;

    public RoundImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP only affects areas beyond the bitmap's edges, which the centred circle never
        // reaches.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        // Example: a 100x100 bitmap in 200x100 bounds is scaled by 2 and 1, so the radius-50
        // circle is drawn 200 wide and 100 tall.
        canvas.scale(getBounds().width() / (float) bitmap.getWidth(), getBounds().height() / (float) bitmap.getHeight());
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f,
                Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }
}
