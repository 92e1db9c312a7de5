package ir.norralor.adsdk.lib.image;

interface LoadCallback {
  void onSuccess();

  void onError();
}
