/*
 * Reports only whether a load succeeded or failed, passing neither the bitmap nor the error.
 */
package ir.norralor.adsdk.lib.image;

public interface LoadCallback {
  void onSuccess();

  void onError();
}
