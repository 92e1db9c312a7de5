/*
 * Routes messages posted to a looper thread onto the Dispatcher, one method per message code, so
 * all dispatcher work runs on that looper's thread. Codes 1 and 2 carry an Action, 4 to 6 a
 * BitmapTask, 9 a NetworkInfo, 10 a flag in arg1, and 11 and 12 a tag.
 */
package ir.norralor.adsdk.lib.image;

import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DispatchHandler extends Handler {
  private final Dispatcher target;

  public DispatchHandler(Looper looper, Dispatcher dispatcher) {
    super(looper);
    this.target = dispatcher;
  }

  @Override
  public final void handleMessage(Message message) {
    switch(message.what) {
    case 1:
      this.target.submit((Action) message.obj);
      return;
    case 2:
      this.target.cancel((Action) message.obj);
      return;
    case 4:
      this.target.complete((BitmapTask) message.obj);
      return;
    case 5:
      this.target.retry((BitmapTask) message.obj);
      return;
    case 6:
      this.target.fail((BitmapTask) message.obj, false);
      return;
    case 7:
      this.target.completeBatch();
      return;
    case 9:
      this.target.onNetworkStateChanged((NetworkInfo) message.obj);
      return;
    case 10:
      // An arg1 of 1 means airplane mode is on; any other value means off.
      this.target.onAirplaneModeChanged(message.arg1 == 1);
      return;
    // Where default sits does not change matching: 11 and 12 still reach their own cases, while 3,
    // 8 and any unlisted code fall here.
    case 8:
    default:
      // any other message code is handed over to the main thread
      ImageLoader.mainHandler.post(new UnknownMessageRunnable(this, message));
      return;
    case 11:
      this.target.pauseTag(message.obj);
      return;
    case 12:
      this.target.resumeTag(message.obj);
    }
  }
}
