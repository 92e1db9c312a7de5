/*
 * Wraps the uri of one load, rejecting null at construction, and marks it as a network load by its
 * scheme.
 */
package ir.norralor.adsdk.lib.image;

import android.net.Uri;

final class ImageRequest {
  final Uri uri;

  ImageRequest(Uri uri) {
    if(uri == null) {
      throw new IllegalArgumentException("Image uri must not be null.");
    }
    this.uri = uri;
  }

  final boolean isNetwork() {
    String scheme = this.uri.getScheme();
    // Any other scheme, or none, is read through the content resolver in BitmapTask.
    return "http".equals(scheme) || "https".equals(scheme);
  }

  @Override
  public final String toString() {
    return "ImageRequest{" + this.uri + "}";
  }
}
