/*
 * Records where a bitmap came from; MEMORY skips the fade, and debugColor colours the corner
 * marker.
 */
package ir.norralor.adsdk.lib.image;

import android.graphics.Color;

enum LoadSource {
  MEMORY(Color.GREEN),
  DISK(Color.BLUE),
  NETWORK(Color.RED);

  final int debugColor;

  LoadSource(int debugColor) {
    this.debugColor = debugColor;
  }
}
