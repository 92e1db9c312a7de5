/*
 * Exercises SecurePanel's hidden-file list end to end: entries come from the FileList preference
 * or from Secure.txt on external storage, from picker results fed to onActivityResult, and from
 * documents resolved through content providers. Locking renames a file to a .bfm name in the same
 * folder and unlocking renames it back, and every change is expected to be written to both saved
 * lists, which saved() counts. Helpers walk the view tree by id or by text to reach recycler rows,
 * their icons and dialog buttons. The static mediaFiles list and the preferences are shared with
 * the activity, so setUp clears them first.
 */
package ir.lormeto.photohide;

import static ir.lormeto.photohide.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.gson.Gson;

import ir.lormeto.photohide.model.MyFile;
import ir.lormeto.photohide.utils.AppTheme;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SecurePanelTest {
    /**
     * Robolectric's external storage directory, where the test images and Secure.txt are written.
     */
    private final File ext = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        // Static list shared with the activity; it would otherwise keep entries from an earlier
        // test.
        SecurePanel.mediaFiles.clear();
        // The Userdata preferences are cleared before the password and tutorial flag below are put
        // back in.
        RuntimeEnvironment.getApplication().getSharedPreferences("Userdata", 0).edit().clear().commit();
        AppTheme.preferences.putValue("Password", "1234");
        // Marks the tutorial as already seen; only tutorialShowsOnlyOnFirstVisit clears it.
        AppTheme.preferences.putValue("IsFirstTimeHome", "No");
        // a media store that, like a device's, answers a delete matching nothing with 0
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            // Deletes that match nothing report 0 rows rather than failing.
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /** A provider answering each query with one row whose data column reads data; deletes are refused, as a device refuses another app's media. */
    private static ContentProvider provider(String data) {
        // The query ignores its uri, projection and selection, so every lookup against this
        // provider yields the same single row.
        return new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                // A one-column cursor under MediaStore's DATA name, the column that holds a file
                // path.
                MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
                c.addRow(new Object[] {data});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { throw new SecurityException("not this app's media"); }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
    }

    /** A document whose own provider gives data as its file; the media store has the id but no file. */
    private static Uri document(String data) {
        // DocumentsContract treats a uri as a document only if its authority belongs to a provider
        // that resolves PROVIDER_INTERFACE, so the resolve info is registered first.
        ResolveInfo info = new ResolveInfo();
        info.providerInfo = new ProviderInfo();
        info.providerInfo.authority = "docs";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), info);
        ShadowContentResolver.registerProviderInternal("docs", provider(data));
        // The media store is replaced with a provider whose row has a null path, so any file the
        // activity finds must come from the "docs" provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider(null));
        // The id "image:5" has the media-store form, which gives the activity an id to look up
        // there as well.
        return DocumentsContract.buildDocumentUri("docs", "image:5");
    }

    /**
     * Writes a real 40x30 PNG whatever the extension, creating missing folders, so thumbnails
     * decode even for .jpg and .mp4 names.
     */
    private File image(String path) throws Exception {
        File f = new File(ext, path);
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Builds one saved-list entry typed as Image, keyed by the file's name and path.
     */
    private static MyFile entry(File f, String status) {
        MyFile m = new MyFile();
        m.Filename = f.getName();
        m.FilePath = f.getPath();
        m.FileType = "Image";
        m.LockStatus = status;
        return m;
    }

    /**
     * Stores the entries as a Gson JSON array in FileList, the form the activity loads on start.
     */
    private static void save(MyFile... files) {
        AppTheme.preferences.putValue("FileList", new Gson().toJson(files));
    }

    // in how many of the two saved lists (FileList preference, Secure.txt) the text occurs
    private int saved(String text) throws Exception {
        // Reading fails if Secure.txt does not exist, so every caller relies on the activity
        // having written it.
        String txt = new String(Files.readAllBytes(new File(ext, "Secure.txt").toPath()));
        // Example: 2 means the text is in both lists, 1 that only one list holds it, and 0 that
        // neither does.
        return (AppTheme.preferences.getValue("FileList").contains(text) ? 1 : 0) + (txt.contains(text) ? 1 : 0);
    }

    /**
     * Waits until both the thumbnails and the shared list reach the expected count, because
     * loading finishes after setup returns.
     */
    private static SecurePanel start(int files) throws Exception {
        SecurePanel a = Robolectric.buildActivity(SecurePanel.class).setup().get();
        waitFor(() -> a.bitmaps.size() == files && SecurePanel.mediaFiles.size() == files);
        return a;
    }

    private static List<View> find(View v, int id, String text, List<View> out) {
        // Matches by id or by exact TextView text; callers pass "\0" to match by id alone and 0 to
        // match by text alone.
        if (v.getId() == id || v instanceof TextView && text.equals(text(v))) out.add(v);
        // Depth-first in child order, so the result follows layout order and cards(a).get(i) is
        // the i-th shown row.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            find(((ViewGroup) v).getChildAt(i), id, text, out);
        return out;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static List<View> cards(SecurePanel a) {
        // Only rows the recycler has laid out are counted.
        return find(a.findViewById(R.id.recycler_filelist), R.id.card_fileholder, "\0", new ArrayList<>());
    }

    private static View row(SecurePanel a, int i, int id) {
        return cards(a).get(i).findViewById(id);
    }

    private static int icon(SecurePanel a, int i) {
        // Reports the drawable resource the lock icon was last loaded from, which tells ic_lock
        // from ic_unlock.
        return shadowOf(((ImageView) row(a, i, R.id.img_lockstatus)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Takes the latest dialog, requires that it is showing and that its message is the expected
     * one.
     */
    private static Dialog dialog(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(message, text(d.findViewById(R.id.textDialog)));
        return d;
    }

    private static void accept(String message) {
        dialog(message).findViewById(R.id.acceptButton).performClick();
        // Idling runs the work the accept button posted to the main looper before the test checks
        // files.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> menu(SecurePanel a, String label) {
        // The bmb button opens a dialog holding the menu; the label is found by text inside it.
        a.findViewById(R.id.bmb).performClick();
        List<View> found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0, label, new ArrayList<>());
        ((View) found.get(0).getParent()).performClick();
        return found;
    }

    private static Intent started(SecurePanel a, String action) {
        // Drains started activities until one has the given action; those skipped are consumed,
        // and null means none matched.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) if (action.equals(i.getAction())) return i;
        return null;
    }

    @Test
    public void savedListFromPreferenceOrSecureTxtShowsNamesAndThumbnails() throws Exception {
        File pic = image("DCIM/cat.png");
        save(entry(pic, "Unlocked"));
        SecurePanel a = start(1);
        assertEquals("cat.png", text(row(a, 0, R.id.tv_filename)));
        assertNotNull(((BitmapDrawable) ((ImageView) row(a, 0, R.id.img_fileimage)).getDrawable()).getBitmap());
        // Empties the preference list so the second start has to fall back to Secure.txt.
        AppTheme.preferences.putValue("FileList", "");
        SecurePanel.mediaFiles.clear();
        Files.write(new File(ext, "Secure.txt").toPath(), new Gson().toJson(new MyFile[] {entry(image("dog.png"), "Locked")}).getBytes());
        a = start(1);
        assertEquals("dog.png", text(row(a, 0, R.id.tv_filename)));
    }

    @Test
    public void menuShowsFiveButtonsAndImagesPicksOnlyWithPermission() throws Exception {
        SecurePanel a = start(0);
        View shown = menu(a, "Images").get(0).getRootView();
        // Each of the five labels must occur exactly once in the shown menu.
        for (String label : new String[] {"Delete all", "Lock all", "Unlock all", "Videos", "Images"})
            assertEquals(label, 1, find(shown, 0, label, new ArrayList<>()).size());
        // Without storage permission, choosing Images shows this dialog instead of opening a
        // picker.
        dialog("Storage permission is required to hide files");
        assertNull(started(a, Intent.ACTION_GET_CONTENT));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        menu(a, "Images");
        assertEquals("image/*", started(a, Intent.ACTION_GET_CONTENT).getType());
    }

    @Test
    public void pickedImagesAreAddedOnceListedAndSaved() throws Exception {
        SecurePanel a = start(0);
        // Request code 1 is the image picker and -1 is RESULT_OK.
        a.onActivityResult(1, -1, new Intent().setData(Uri.fromFile(image("DCIM/a.png"))));
        waitFor(() -> a.bitmaps.size() == 1);
        assertEquals(1, cards(a).size());
        assertEquals(2, saved("a.png"));
        Intent several = new Intent().setData(Uri.fromFile(image("DCIM/b.png")));
        // The clip repeats the intent's data as its first item, so b.png arrives twice and is
        // expected to be added once.
        several.setClipData(ClipData.newRawUri("", several.getData()));
        // Other/a.png differs in path but has the name already listed, so it is rejected with the
        // duplicate dialog.
        several.getClipData().addItem(new ClipData.Item(Uri.fromFile(image("Other/a.png"))));
        a.onActivityResult(1, -1, several);
        waitFor(() -> a.bitmaps.size() == 2);
        dialog("This file is already in the list");
        // Two cards remain: a.png and b.png.
        assertEquals(2, cards(a).size());
        assertEquals(2, saved("b.png"));
    }

    @Test
    public void pickedDocumentIsReadFromItsProviderAndOneWithoutFileIsLeftOut() throws Exception {
        File pic = image("Download/doc.png");
        SecurePanel a = start(0);
        a.onActivityResult(1, -1, new Intent().setData(document(pic.getPath())));
        waitFor(() -> a.bitmaps.size() == 1);
        // The path stored is the one the document's own provider gave, not one from the media
        // store.
        assertEquals(pic.getPath(), SecurePanel.mediaFiles.get(0).FilePath);
        // This document's provider has no file, so it must be left out while e.png from the clip
        // is still added.
        Intent several = new Intent().setData(document(null));
        several.setClipData(ClipData.newRawUri("", several.getData()));
        several.getClipData().addItem(new ClipData.Item(Uri.fromFile(image("DCIM/e.png"))));
        a.onActivityResult(1, -1, several);
        waitFor(() -> a.bitmaps.size() == 2);
        assertEquals(2, cards(a).size());
    }

    @Test
    public void pickedVideoIsAddedAndSaved() throws Exception {
        File video = image("Movies/v.mp4");
        SecurePanel a = start(0);
        // Request code 2 is the video picker; the entry is typed Video and saved at once, without
        // waiting for thumbnails.
        a.onActivityResult(2, -1, new Intent().setData(Uri.fromFile(video)));
        assertEquals("Video", SecurePanel.mediaFiles.get(0).FileType);
        assertEquals(2, saved("v.mp4"));
    }

    @Test
    public void lockIconHidesAndUnhidesTheFileBesideIt() throws Exception {
        // The folder name contains a dot, so the hidden name must replace only the file's
        // extension: pic.jpg becomes pic.bfm in my.album.
        File pic = image("DCIM/my.album/pic.jpg"), hidden = new File(pic.getParentFile(), "pic.bfm");
        save(entry(pic, "Unlocked"));
        SecurePanel a = start(1);
        row(a, 0, R.id.img_lockstatus).performClick();
        assertTrue(hidden.exists() && !pic.exists());
        // Quoted so that "Unlocked" does not also match; 2 means both lists record the new state.
        assertEquals(2, saved("\"Locked\""));
        assertEquals(R.drawable.ic_lock, icon(a, 0));
        row(a, 0, R.id.img_lockstatus).performClick();
        assertTrue(pic.exists() && !hidden.exists());
        assertEquals(2, saved("\"Unlocked\""));
        assertEquals(R.drawable.ic_unlock, icon(a, 0));
    }

    @Test
    public void failedHideOrUnhideKeepsEveryFile() throws Exception {
        // a.jpg and a.png both map to a.bfm, so the second lock would overwrite the first hidden
        // file.
        File jpg = image("DCIM/a.jpg"), png = image("DCIM/a.png"), hidden = new File(ext, "DCIM/a.bfm");
        save(entry(jpg, "Unlocked"), entry(png, "Unlocked"), entry(image("b.png"), "Unlocked"));
        SecurePanel a = start(3);
        row(a, 0, R.id.img_lockstatus).performClick();
        // Locking the png is refused, because a.bfm exists, and it stays shown as unlocked.
        row(a, 1, R.id.img_lockstatus).performClick();
        assertTrue(hidden.exists() && png.exists());
        assertEquals(R.drawable.ic_unlock, icon(a, 1));
        // a folder now stands where the hidden file was
        assertTrue(jpg.mkdir());
        // The rename back fails because a folder now has the file's name; the hidden file and the
        // lock icon must remain.
        row(a, 0, R.id.img_lockstatus).performClick();
        assertTrue(hidden.exists());
        assertEquals(R.drawable.ic_lock, icon(a, 0));
        // The media store now refuses deletes with a SecurityException.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider(null));
        row(a, 2, R.id.img_lockstatus).performClick();
        // The exception's message must appear once in the activity's window.
        assertEquals(1, find(a.getWindow().getDecorView(), 0, "not this app's media", new ArrayList<>()).size());
    }

    @Test
    public void deleteIconAsksAndUnhidesALockedFileFirst() throws Exception {
        File pic = image("DCIM/x.png");
        // x.png starts hidden as x.bfm while its entry still names x.png.
        assertTrue(pic.renameTo(new File(ext, "DCIM/x.bfm")));
        save(entry(pic, "Locked"), entry(image("DCIM/y.png"), "Unlocked"));
        SecurePanel a = start(2);
        String ask = "Remove this file from the list? A hidden file is unhidden first.";
        row(a, 0, R.id.img_delete).performClick();
        // Declining leaves the list unchanged.
        dialog(ask).findViewById(R.id.declineButton).performClick();
        assertEquals(2, cards(a).size());
        row(a, 0, R.id.img_delete).performClick();
        accept(ask);
        // Accepting unhides the file before dropping it from the list and from both saved lists.
        assertTrue(pic.exists());
        assertEquals(1, cards(a).size());
        assertEquals(0, saved("x.png"));
    }

    @Test
    public void onlyExactlyUnlockedRowsOpenTheViewer() throws Exception {
        File pic = image("p.png");
        MyFile untyped = entry(pic, "Unlocked");
        untyped.FileType = null;
        // Four entries for one file: exact "Unlocked", lowercase "unlocked", null status, and
        // "Unlocked" with no type.
        save(entry(pic, "Unlocked"), entry(pic, "unlocked"), entry(pic, null), untyped);
        SecurePanel a = start(4);
        cards(a).get(0).performClick();
        assertEquals("image/*", started(a, Intent.ACTION_VIEW).getType());
        assertEquals(R.drawable.ic_unlock, icon(a, 0));
        // Any status other than exactly "Unlocked" counts as locked for the icon.
        assertEquals(R.drawable.ic_lock, icon(a, 1));
        cards(a).get(1).performClick();
        assertEquals("Unlock the file to open it", ShadowToast.getTextOfLatestToast());
        cards(a).get(2).performClick();
        // The null-status row shows a second toast and opens nothing.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(a).getNextStartedActivity());
        cards(a).get(3).performClick();
        // An entry with no type is opened as a video.
        assertEquals("video/*", started(a, Intent.ACTION_VIEW).getType());
    }

    @Test
    public void menuUnlockLockAndDeleteAllAskThenChangeEveryFile() throws Exception {
        File one = image("one.png"), two = image("two.png"), hidden = new File(ext, "two.bfm");
        assertTrue(two.renameTo(hidden));
        save(entry(one, "Unlocked"), entry(two, "Locked"));
        SecurePanel a = start(2);
        menu(a, "Unlock all");
        accept("Unhide all listed files?");
        // Unlock all renames every hidden file back, here two.bfm to two.png.
        assertTrue(one.exists() && two.exists() && !hidden.exists());
        menu(a, "Lock all");
        accept("Hide all listed files?");
        // Lock all hides every file, and no list entry is left as "Unlocked".
        assertTrue(new File(ext, "one.bfm").exists() && hidden.exists() && !one.exists() && !two.exists());
        assertEquals(0, saved("\"Unlocked\""));
        menu(a, "Delete all");
        accept("Unhide all files and clear the list?");
        assertTrue(one.exists() && two.exists() && !hidden.exists());
        assertEquals(0, cards(a).size());
        // Delete all unhides first, then empties both saved lists and shows the empty-list layout.
        assertEquals(0, saved("png"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_emptyrecycler).getVisibility());
    }

    @Test
    public void tutorialShowsOnlyOnFirstVisit() throws Exception {
        AppTheme.preferences.putValue("IsFirstTimeHome", null);
        for (boolean first : new boolean[] {true, false}) {
            ViewGroup decor = (ViewGroup) start(0).getWindow().getDecorView();
            // The tutorial is shown after a delay, so the clock is advanced 3 seconds before the
            // decor is searched.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            boolean shown = false;
            for (int i = 0; i < decor.getChildCount(); i++) shown |= decor.getChildAt(i) instanceof TapTargetView;
            assertEquals(first, shown);
            // The first start records the tutorial as seen, and that is why the second start shows
            // none.
            assertEquals("No", AppTheme.preferences.getValue("IsFirstTimeHome"));
        }
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        SecurePanel a = start(0);
        a.onBackPressed();
        dialog("Do you want to leave the hidden files?").findViewById(R.id.declineButton).performClick();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        accept("Do you want to leave the hidden files?");
        assertTrue(a.isFinishing());
    }

    @Test
    public void rewardedAdShowsEverySeventhResume() throws Exception {
        ActivityController<SecurePanel> c = Robolectric.buildActivity(SecurePanel.class).setup();
        List<Integer> shownAt = new ArrayList<>();
        // The loop's update step pauses and resumes after each pass, so pass n observes the state
        // after the n-th resume.
        for (int resume = 1; resume <= 15; resume++, c.pause().resume()) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a dialog still showing with the rewarded-ad title counts.
            if (d != null && d.isShowing() && "Rewarded video ad (stand-in)".equals(shadowOf(d).getTitle())) shownAt.add(resume);
            // Dismissing means a later pass that gets the same dialog sees it closed and does not
            // count it again.
            if (d != null) d.dismiss();
        }
        assertEquals(2, shownAt.size());
        // With 15 resumes, two shows 7 apart rule out a first show at resume 1, which would give
        // three.
        assertEquals(7, shownAt.get(1) - shownAt.get(0));
    }

    @Test
    public void pickedPrimaryPathIsRewrittenUnderExternalStorageOnlyIfThatFileExists() throws Exception {
        File pic = image("Pictures/r.png");
        SecurePanel a = start(0);
        // The "/primary:" path maps to the same relative path under external storage; gone.png
        // does not exist there and is dropped.
        a.onActivityResult(1, -1, new Intent().setData(Uri.parse("file:///primary:Pictures/gone.png")));
        a.onActivityResult(1, -1, new Intent().setData(Uri.parse("file:///primary:Pictures/r.png")));
        waitFor(() -> a.bitmaps.size() == 1);
        assertEquals(1, SecurePanel.mediaFiles.size());
        // The stored path is the rewritten absolute one under external storage.
        assertEquals(pic.getAbsolutePath(), SecurePanel.mediaFiles.get(0).FilePath);
    }
}
