package ir.norralor.adsdk.lib.image;

import android.os.Message;

final class UnknownMessageRunnable implements Runnable {
  private final int what;

  // the message is recycled once the handler returns, so its code is read now
  UnknownMessageRunnable(DispatchHandler handler, Message message) {
    this.what = message.what;
  }

  @Override
  public final void run() {
    // AssertionError is an Error, so a bad code fails loudly instead of being dropped.
    throw new AssertionError("Unknown dispatcher message received: " + this.what);
  }
}
