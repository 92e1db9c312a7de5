package ir.norralor.adsdk.lib.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class ImageLoader {
  static final int BATCH_DELIVERED = 8;

  /**
   * Runs on the main looper. Any message other than BATCH_DELIVERED throws.
   */
  static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message message) {
      if(message.what != BATCH_DELIVERED) {
        throw new AssertionError("Unknown main thread message received: " + message.what);
      }
      @SuppressWarnings("unchecked")
      List<BitmapTask> batch = (List<BitmapTask>)message.obj;
      for(BitmapTask task : batch) {
        Action action = task.action;
        // An action cancelled after its task finished still arrives here. Skipping it keeps an
        // older load from overwriting a newer image.
        if(action.isCancelled()) {
          continue;
        }
        // Failed tasks carry a null result.
        if(task.result != null) {
          action.complete(task.result, task.source);
        } else {
          action.error();
        }
      }
    }
  };

  /**
   * Created by the first load, using that view's context. Touched only on the main thread.
   */
  private static ImageLoader singleton;

  final Context context;
  final Dispatcher dispatcher;
  boolean indicatorsEnabled;
  // main thread only: the action last started for each view
  private final Map<ImageView, Action> targets = new WeakHashMap<ImageView, Action>();

  ImageLoader(Context context) {
    // The application context keeps the loader from holding on to an activity.
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    this.dispatcher = new Dispatcher();
  }

  /**
   * Loads the image at {@code uri} (file, content, android.resource, http or https) into
   * {@code target}, replacing any earlier load into the same view. Call from the main thread.
   * On failure {@code errorResId} (if not 0) or else {@code errorDrawable} (if not null) is shown.
   * {@code tag} (may be null) groups loads; {@code callback} (may be null) hears the outcome.
   */
  public static void load(Uri uri, ImageView target, int errorResId, Drawable errorDrawable, Object tag, LoadCallback callback) {
    checkMain();
    if(target == null) {
      throw new IllegalArgumentException("Target must not be null.");
    }
    if(singleton == null) {
      singleton = new ImageLoader(target.getContext());
    }
    singleton.enqueue(uri, target, errorResId, errorDrawable, tag, callback);
  }

  final void enqueue(Uri uri, ImageView target, int errorResId, Drawable errorDrawable, Object tag, LoadCallback callback) {
    checkMain();
    // Any earlier load into this view is cancelled first, so only the latest one can set its
    // image.
    cancel(target);
    ImageRequest request = new ImageRequest(uri);
    // Both policies are 0, fade stays on, and the key is the uri string.
    Action action = new ImageViewAction(this, target, request, 0, 0, errorResId, errorDrawable, uri.toString(), tag, callback, false);
    this.targets.put(target, action);
    this.dispatcher.send(1, action);
  }

  final void cancel(ImageView target) {
    Action action = this.targets.remove(target);
    if(action != null) {
      // The flag is set at once on the main thread. A batch already on its way then skips this
      // action, even before the dispatcher handles message 2.
      action.cancel();
      this.dispatcher.send(2, action);
    }
  }

  /**
   * Unlike load, there is no main-thread check here; the tag goes straight to the dispatcher.
   */
  final void pauseTag(Object tag) {
    this.dispatcher.send(11, tag);
  }

  final void resumeTag(Object tag) {
    this.dispatcher.send(12, tag);
  }

  private static void checkMain() {
    if(Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalStateException("Images must be loaded from the main thread.");
    }
  }
}
