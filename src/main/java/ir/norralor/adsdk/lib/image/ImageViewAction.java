/*
 * Applies the outcome of an image load to an ImageView and reports it to an optional LoadCallback.
 * Both outcomes do nothing when target no longer yields a view, and cancel drops the callback so a
 * later outcome is not reported.
 */
package ir.norralor.adsdk.lib.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class ImageViewAction extends Action {
  private LoadCallback callback;

  ImageViewAction(ImageLoader loader, ImageView imageView, ImageRequest request, int memoryPolicy, int networkPolicy, int errorResId, Drawable errorDrawable, String key, Object tag, LoadCallback callback, boolean noFade) {
    super(loader, imageView, request, memoryPolicy, networkPolicy, errorResId, errorDrawable, key, tag, noFade);
    this.callback = callback;
  }

  @Override
  public final void error() {
    ImageView imageView = this.target.get();
    if(imageView != null) {
      // A non-zero error resource wins over errorDrawable; with neither, the view keeps what it
      // shows, yet the callback still hears onError.
      if(this.errorResId != 0) {
        imageView.setImageResource(this.errorResId);
      } else if(this.errorDrawable != null) {
        imageView.setImageDrawable(this.errorDrawable);
      }

      if(this.callback != null) {
        this.callback.onError();
      }

    }
  }

  @Override
  public final void complete(Bitmap bitmap, LoadSource source) {
    // A null bitmap is a caller error and fails loudly instead of leaving the view unchanged.
    if(bitmap == null) {
      throw new AssertionError(String.format("Attempted to complete action with no result!\n%s", this));
    } else {
      ImageView imageView = this.target.get();
      if(imageView != null) {
        ImageDrawable.setBitmap(imageView, this.loader.context, bitmap, source, this.noFade, this.loader.indicatorsEnabled);
        if(this.callback != null) {
          this.callback.onSuccess();
        }

      }
    }
  }

  @Override
  final void cancel() {
    super.cancel();
    if(this.callback != null) {
      this.callback = null;
    }

  }
}
