/*
 * Runs one image load on a pool thread: opens the uri over HTTP or through the content resolver,
 * decodes it, and reports to the dispatcher by posting to its handler. Success stores result and
 * posts 4. A failure stores exception and posts 5 while retriesLeft is above 0, otherwise 6.
 * result and exception are volatile because they are written on the pool thread and read on other
 * threads.
 */
package ir.norralor.adsdk.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Process;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

final class BitmapTask implements Runnable {
  private static final int NETWORK_RETRIES = 2;
  private static final int CONNECT_TIMEOUT = 15000;
  private static final int READ_TIMEOUT = 20000;

  final Dispatcher dispatcher;
  final Action action;
  final LoadSource source;
  int retriesLeft;
  Future<?> future;
  volatile Bitmap result;
  volatile Exception exception;

  BitmapTask(Dispatcher dispatcher, Action action) {
    this.dispatcher = dispatcher;
    this.action = action;
    this.source = action.request.isNetwork() ? LoadSource.NETWORK : LoadSource.DISK;
    // a missing local file will not appear by trying again; a network hiccup may pass
    this.retriesLeft = action.request.isNetwork() ? NETWORK_RETRIES : 0;
  }

  @Override
  public final void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    int what;
    try {
      Bitmap bitmap = decode(this.action.request.uri);
      // decodeStream returns null for data it cannot decode, so that case becomes an IOException
      // and is handled like any other failure.
      if(bitmap == null) {
        throw new IOException("Could not decode " + this.action.request.uri);
      }
      this.result = bitmap;
      what = 4;
    } catch(IOException | RuntimeException e) {
      this.exception = e;
      what = this.retriesLeft > 0 ? 5 : 6;
    }
    DispatchHandler handler = this.dispatcher.handler;
    handler.sendMessage(handler.obtainMessage(what, this));
  }

  private Bitmap decode(Uri uri) throws IOException {
    if(this.action.request.isNetwork()) {
      HttpURLConnection connection = (HttpURLConnection)new URL(uri.toString()).openConnection();
      try {
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        int code = connection.getResponseCode();
        if(code >= 300) {
          throw new IOException("HTTP " + code + " for " + uri);
        }
        InputStream in = connection.getInputStream();
        try {
          return BitmapFactory.decodeStream(in);
        } finally {
          in.close();
        }
      } finally {
        connection.disconnect();
      }
    }

    Context context = this.action.loader.context;
    InputStream in = context.getContentResolver().openInputStream(uri);
    if(in == null) {
      throw new IOException("No content for " + uri);
    }
    try {
      return BitmapFactory.decodeStream(in);
    } finally {
      in.close();
    }
  }

  final void cancel() {
    if(this.future != null) {
      // false lets a decode already under way finish. Its result is then ignored because both
      // callers drop the action from running first.
      this.future.cancel(false);
    }
  }
}
