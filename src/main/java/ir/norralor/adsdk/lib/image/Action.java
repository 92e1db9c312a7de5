/*
 * Holds one pending image load: its request, what to show on failure, and a cancelled flag. The
 * target view is referenced weakly so a pending load does not keep a discarded view alive.
 * cancelled is volatile because cancel runs on the main thread while the dispatcher thread also
 * reads the flag.
 */
package ir.norralor.adsdk.lib.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import java.lang.ref.WeakReference;

abstract class Action {
  final ImageLoader loader;
  final WeakReference<ImageView> target;
  final ImageRequest request;
  final int errorResId;
  final Drawable errorDrawable;
  final String key;
  final Object tag;
  final boolean noFade;
  private volatile boolean cancelled;

  // memoryPolicy and networkPolicy are accepted for callers; this loader has no cache to apply them to.
  Action(ImageLoader loader, ImageView target, ImageRequest request, int memoryPolicy, int networkPolicy, int errorResId, Drawable errorDrawable, String key, Object tag, boolean noFade) {
    this.loader = loader;
    this.target = new WeakReference<ImageView>(target);
    this.request = request;
    this.errorResId = errorResId;
    this.errorDrawable = errorDrawable;
    this.key = key;
    this.tag = tag;
    this.noFade = noFade;
  }

  abstract void complete(Bitmap bitmap, LoadSource source);

  abstract void error();

  void cancel() {
    this.cancelled = true;
  }

  final boolean isCancelled() {
    return this.cancelled;
  }

  @Override
  public String toString() {
    // For actions made by ImageLoader.enqueue, key is the uri string, so log output names the
    // image.
    return getClass().getSimpleName() + "{key=" + this.key + ", tag=" + this.tag + "}";
  }
}
