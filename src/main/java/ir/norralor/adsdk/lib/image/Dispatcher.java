/*
 * Coordinates image loads on a dedicated HandlerThread, while decoding runs in a pool of three
 * threads. Requests from ImageLoader and reports from each BitmapTask arrive as handler messages.
 * running maps each action to its current task, and finished tasks gather in batch and go to the
 * main thread together. Actions of a paused tag wait in paused; actions that failed while offline
 * wait in replay until the network returns.
 */
package ir.norralor.adsdk.lib.image;

import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// All state below is touched only on the dispatcher thread, through DispatchHandler.
final class Dispatcher {
  static final int BATCH_DELAY = 200;
  private static final int THREADS = 3;
  private static final String TAG = "ImageDispatcher";

  final HandlerThread thread;
  final DispatchHandler handler;
  final ExecutorService service;
  /**
   * Keyed by the action object. Action does not override equals, so two loads of one uri are
   * separate entries. Insertion order is kept for pauseTag's walk.
   */
  private final Map<Action, BitmapTask> running = new LinkedHashMap<Action, BitmapTask>();
  private final Set<Object> pausedTags = new HashSet<Object>();
  private final List<Action> paused = new ArrayList<Action>();
  private final List<Action> replay = new ArrayList<Action>();
  private final List<BitmapTask> batch = new ArrayList<BitmapTask>();
  private boolean airplaneMode;
  private boolean disconnected;

  Dispatcher() {
    this.thread = new HandlerThread("ImageLoader-Dispatcher", Process.THREAD_PRIORITY_BACKGROUND);
    this.thread.start();
    this.handler = new DispatchHandler(this.thread.getLooper(), this);
    this.service = Executors.newFixedThreadPool(THREADS);
  }

  final void send(int what, Object obj) {
    this.handler.sendMessage(this.handler.obtainMessage(what, obj));
  }

  final void submit(Action action) {
    // A cancelled or already running action is dropped, so a repeated submit never starts a second
    // task.
    if(action.isCancelled() || this.running.containsKey(action)) {
      return;
    }
    if(action.tag != null && this.pausedTags.contains(action.tag)) {
      this.paused.add(action);
      return;
    }
    start(new BitmapTask(this, action));
  }

  private void start(BitmapTask task) {
    this.running.put(task.action, task);
    task.future = this.service.submit(task);
  }

  final void cancel(Action action) {
    this.paused.remove(action);
    this.replay.remove(action);
    // The entry goes before the task is cancelled, so a result that still arrives fails the check
    // in finish.
    BitmapTask task = this.running.remove(action);
    if(task != null) {
      task.cancel();
    }
  }

  // a result only counts if its task is still the one running for the action
  private boolean finish(BitmapTask task) {
    if(this.running.get(task.action) != task) {
      return false;
    }
    this.running.remove(task.action);
    return true;
  }

  final void complete(BitmapTask task) {
    if(finish(task)) {
      batch(task);
    }
  }

  // willReplay: the failure came from a missing network, so the action is tried again once it is back
  final void fail(BitmapTask task, boolean willReplay) {
    if(!finish(task)) {
      return;
    }
    Log.w(TAG, "Failed to load " + task.action.request, task.exception);
    if(willReplay) {
      this.replay.add(task.action);
    }
    batch(task);
  }

  final void retry(BitmapTask task) {
    if(this.running.get(task.action) != task) {
      return;
    }
    // While offline a retry would fail again, so the action is parked in replay instead.
    if(this.airplaneMode || this.disconnected) {
      fail(task, true);
      return;
    }
    // The same task object is resubmitted, so running still maps to it and its result will be
    // accepted.
    task.retriesLeft--;
    task.future = this.service.submit(task);
  }

  private void batch(BitmapTask task) {
    if(task.action.isCancelled()) {
      return;
    }
    this.batch.add(task);
    // Only a task arriving while no message 7 is pending schedules one, 200 ms ahead; later tasks
    // join the same batch. For example, tasks done at 0, 50 and 180 ms wait for one message at 200
    // ms, and a task done at 250 ms schedules the next.
    if(!this.handler.hasMessages(7)) {
      this.handler.sendEmptyMessageDelayed(7, BATCH_DELAY);
    }
  }

  final void completeBatch() {
    // The list is copied before clearing because the main thread reads it later while this thread
    // keeps adding to batch.
    List<BitmapTask> copy = new ArrayList<BitmapTask>(this.batch);
    this.batch.clear();
    ImageLoader.mainHandler.sendMessage(ImageLoader.mainHandler.obtainMessage(ImageLoader.BATCH_DELIVERED, copy));
  }

  final void pauseTag(Object tag) {
    if(tag == null || !this.pausedTags.add(tag)) {
      return;
    }
    // take back the running actions of this tag; they start over on resume
    Iterator<Map.Entry<Action, BitmapTask>> it = this.running.entrySet().iterator();
    while(it.hasNext()) {
      Map.Entry<Action, BitmapTask> entry = it.next();
      if(tag.equals(entry.getKey().tag)) {
        it.remove();
        entry.getValue().cancel();
        this.paused.add(entry.getKey());
      }
    }
  }

  final void resumeTag(Object tag) {
    if(tag == null || !this.pausedTags.remove(tag)) {
      return;
    }
    Iterator<Action> it = this.paused.iterator();
    while(it.hasNext()) {
      Action action = it.next();
      if(tag.equals(action.tag)) {
        it.remove();
        submit(action);
      }
    }
  }

  final void onNetworkStateChanged(NetworkInfo info) {
    this.disconnected = info == null || !info.isConnected();
    // Nothing is replayed while airplane mode is on, even if a connection is reported.
    if(!this.disconnected && !this.airplaneMode) {
      List<Action> again = new ArrayList<Action>(this.replay);
      this.replay.clear();
      for(Action action : again) {
        submit(action);
      }
    }
  }

  final void onAirplaneModeChanged(boolean enabled) {
    // This only records the flag. Actions in replay are submitted again on the next network
    // change, not when airplane mode turns off.
    this.airplaneMode = enabled;
  }
}
