/*
 * Robolectric tests of ImageLoader.enqueue, each loading a PNG from a temporary folder into a
 * fresh ImageView. Results are counted by a Recorder, the LoadCallback passed with each request.
 * Delivery runs through the paused main looper in Dispatcher batches, so tick sleeps briefly in
 * real time and then advances the simulated clock by BATCH_DELAY. The await helper repeats tick
 * until a callback arrives. Tests that expect no callback (the cancelled and paused ones) call
 * settle first and then check that the counts are still zero.
 */
package ir.norralor.adsdk.lib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private ImageLoader loader;

  static final class Recorder implements LoadCallback {
    /**
     * The fields are volatile so that await's loop always reads the latest counts.
     */
    volatile int success;
    volatile int error;

    @Override public void onSuccess() { success++; }

    @Override public void onError() { error++; }
  }

  @Before
  public void setUp() {
    loader = new ImageLoader(RuntimeEnvironment.getApplication());
  }

  private Uri png(String name) throws Exception {
    File file = tmp.newFile(name);
    FileOutputStream out = new FileOutputStream(file);
    // The odd 7x5 size lets loadsFileIntoView recognise the decoded image by its dimensions.
    Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
    return Uri.fromFile(file);
  }

  private ImageView view() {
    return new ImageView(RuntimeEnvironment.getApplication());
  }

  private Recorder load(Uri uri, ImageView view, Object tag) {
    Recorder recorder = new Recorder();
    // The null after 0 is the error drawable; missingFileShowsErrorDrawable passes one in that
    // place.
    loader.enqueue(uri, view, 0, null, tag, recorder);
    return recorder;
  }

  /** Advances the (simulated) clock past the batch delay and runs the main looper. */
  private static void tick() throws InterruptedException {
    // The 20 ms is real time, giving work off the main thread a chance to finish. The looper's
    // clock is simulated, and only idleFor moves it forward.
    Thread.sleep(20);
    shadowOf(Looper.getMainLooper()).idleFor(Dispatcher.BATCH_DELAY, TimeUnit.MILLISECONDS);
  }

  /** Ticks until the recorder has heard something, or fails after 5 s. */
  private static void await(Recorder recorder) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    while (recorder.success + recorder.error == 0) {
      // The check runs before every tick, so a load that never answers fails after about 5 s of
      // real time.
      assertTrue("no callback in time", System.currentTimeMillis() < end);
      tick();
    }
  }

  /** Loads another image and waits past its delivery, so anything still pending has arrived. */
  private void settle() throws Exception {
    await(load(png("other.png"), view(), null));
    tick();
    tick();
  }

  @Test
  public void loadsFileIntoView() throws Exception {
    ImageView view = view();
    Recorder recorder = load(png("a.png"), view, null);
    await(recorder);
    assertEquals(1, recorder.success);
    assertEquals(0, recorder.error);
    Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
    assertEquals(7, shown.getWidth());
    assertEquals(5, shown.getHeight());
  }

  @Test
  public void missingFileShowsErrorDrawable() throws Exception {
    ImageView view = view();
    ColorDrawable errorDrawable = new ColorDrawable(0xffff0000);
    Recorder recorder = new Recorder();
    // This file is never created, so the load must fail, and the view must then hold this exact
    // errorDrawable instance.
    loader.enqueue(Uri.fromFile(new File(tmp.getRoot(), "missing.png")), view, 0, errorDrawable, null, recorder);
    await(recorder);
    assertEquals(1, recorder.error);
    assertEquals(0, recorder.success);
    assertSame(errorDrawable, view.getDrawable());
  }

  @Test
  public void cancelledActionGetsNoCallback() throws Exception {
    ImageView view = view();
    Recorder recorder = load(png("a.png"), view, null);
    // The cancel comes straight after enqueue, before any tick, so no callback fires and the view
    // stays empty.
    loader.cancel(view);
    settle();
    assertEquals(0, recorder.success + recorder.error);
    assertEquals(null, view.getDrawable());
  }

  @Test
  public void pausedTagDeliversOnlyAfterResume() throws Exception {
    // The tag is paused before the load is enqueued. The load for "list" is then held while
    // settle's untagged image still gets through.
    loader.pauseTag("list");
    ImageView view = view();
    Recorder recorder = load(png("a.png"), view, "list");
    settle();
    assertEquals(0, recorder.success + recorder.error);
    // Resuming releases the held load, which await then sees as exactly one success.
    loader.resumeTag("list");
    await(recorder);
    assertEquals(1, recorder.success);
    assertTrue(view.getDrawable() instanceof BitmapDrawable);
  }
}
