/*
 * Puts a loaded bitmap into an ImageView and fades it in over 200 ms, unless the caller asked for
 * no fade or the bitmap came from memory. When indicators are enabled, every draw also paints a
 * corner marker. The marker's legs are 16 dp, converted to pixels once in the constructor.
 */
package ir.norralor.adsdk.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

final class ImageDrawable extends BitmapDrawable {
  private static final int FADE_DURATION = 200;
  private static final float INDICATOR_SIZE_DP = 16f;

  private final LoadSource source;
  private final boolean indicatorsEnabled;
  private final float indicatorSize;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path path = new Path();

  private ImageDrawable(Context context, Bitmap bitmap, LoadSource source, boolean indicatorsEnabled) {
    super(context.getResources(), bitmap);
    this.source = source;
    this.indicatorsEnabled = indicatorsEnabled;
    // At density 2.0 the legs are 32 px.
    this.indicatorSize = INDICATOR_SIZE_DP * context.getResources().getDisplayMetrics().density;
  }

  static void setBitmap(ImageView target, Context context, Bitmap bitmap, LoadSource source, boolean noFade, boolean indicatorsEnabled) {
    // Clearing first stops a fade still running from an earlier image in the same view.
    target.clearAnimation();
    target.setImageDrawable(new ImageDrawable(context, bitmap, source, indicatorsEnabled));
    if(!noFade && source != LoadSource.MEMORY) {
      AlphaAnimation fade = new AlphaAnimation(0f, 1f);
      fade.setDuration(FADE_DURATION);
      target.startAnimation(fade);
    }
  }

  @Override
  public final void draw(Canvas canvas) {
    // The bitmap is drawn first so the marker sits on top of it.
    super.draw(canvas);
    if(this.indicatorsEnabled) {
      // a small triangle in the top left corner, coloured by where the bitmap came from
      Rect bounds = getBounds();
      // rewind empties the path but keeps its storage, so a redraw does not reallocate it.
      this.path.rewind();
      this.path.moveTo(bounds.left, bounds.top);
      this.path.lineTo(bounds.left + this.indicatorSize, bounds.top);
      this.path.lineTo(bounds.left, bounds.top + this.indicatorSize);
      this.path.close();
      this.paint.setColor(this.source.debugColor);
      canvas.drawPath(this.path, this.paint);
    }
  }
}
