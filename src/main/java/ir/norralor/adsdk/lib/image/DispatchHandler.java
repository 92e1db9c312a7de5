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
    boolean enabled = false;
    switch(message.what) {
    case 1:
      Action submitted = (Action)message.obj;
      this.target.submit(submitted);
      return;
    case 2:
      Action cancelled = (Action)message.obj;
      this.target.cancel(cancelled);
      return;
    case 4:
      BitmapTask completed = (BitmapTask)message.obj;
      this.target.complete(completed);
      return;
    case 5:
      BitmapTask retried = (BitmapTask)message.obj;
      this.target.retry(retried);
      return;
    case 6:
      BitmapTask failed = (BitmapTask)message.obj;
      this.target.fail(failed, false);
      return;
    case 7:
      this.target.completeBatch();
      return;
    case 9:
      NetworkInfo networkInfo = (NetworkInfo)message.obj;
      this.target.onNetworkStateChanged(networkInfo);
      return;
    case 10:
      Dispatcher dispatcher = this.target;
      if(message.arg1 == 1) {
        enabled = true;
      }
      dispatcher.onAirplaneModeChanged(enabled);
      return;
    case 8:
    default:
      // any other message code is handed over to the main thread
      ImageLoader.mainHandler.post(new UnknownMessageRunnable(this, message));
      return;
    case 11:
      Object pausedTag = message.obj;
      this.target.pauseTag(pausedTag);
      return;
    case 12:
      Object resumedTag = message.obj;
      this.target.resumeTag(resumedTag);
    }
  }
}
