/*
 * Runs the secure-panel screen of the app, where picked images and videos are listed, locked,
 * unlocked or removed. On creation a background task restores the file list from the saved JSON in
 * preferences, or else from a Secure.txt file on external storage. It then starts one thumbnail
 * task per entry, and those tasks fill the shared bitmap list the grid adapter draws from. Picks
 * from the gallery come back through onActivityResult: a single pick is handled there, while a
 * multi-pick goes to a background task. Each accepted file is checked for duplicates, accepted by
 * the secure file manager, added to the shared static list, saved again as JSON and given a
 * thumbnail. A boom menu offers the bulk actions, and a rewarded video ad is loaded on a regular
 * count of resumes.
 */
package ir.lormeto.photohide;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;
import com.nightonke.boommenu.Util;

import ir.lormeto.photohide.adapter.FileAdapter;
import ir.lormeto.photohide.lock.LockAllDialog;
import ir.lormeto.photohide.lock.RemoveAllDialog;
import ir.lormeto.photohide.lock.UnlockAllDialog;
import ir.lormeto.photohide.model.MyFile;
import ir.lormeto.photohide.utils.AppTheme;
import ir.lormeto.photohide.utils.GridSpacingDecoration;
import ir.lormeto.photohide.utils.LoadingDialog;
import ir.lormeto.photohide.utils.MediaPathResolver;
import ir.lormeto.photohide.utils.ScreenUtils;
import ir.lormeto.photohide.utils.SecureFileManager;
import ir.lormeto.photohide.utils.ThumbnailTask;
import ir.lormeto.photohide.utils.WarningDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity holding the grid of protected files; the base class supplies its localization support.
 */
public class SecurePanel extends com.akexorcist.localizationactivity.ui.LocalizationActivity {

    /**
     * Static, so the placeholder view, the file list and the manager below outlive a recreated
     * activity within the process and can be reached without an instance.
     */
    public static LinearLayout emptyLayout;
    /**
     * Single list of every entry shown in the grid; each add, restore and bulk dialog works on
     * this same instance.
     */
    public static List<MyFile> mediaFiles = new ArrayList<>();
    /**
     * Built in onCreate from the stored password. If that construction throws, the field keeps
     * whatever value it held before, or null on a first run.
     */
    public static SecureFileManager secureFileManager;

    /**
     * Thumbnails handed to the adapter, the thumbnail tasks and the remove and unlock dialogs, so
     * all of them share one list.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    BoomMenuButton boomMenu;
    RelativeLayout secureLayout;
    SuperRecyclerView fileList;
    FileAdapter adapter;
    ImageView smileyImage;
    WarningDialog dialog;
    RelativeLayout labelLayout;
    ImageView arrowImage;
    TextView drawerText;
    /**
     * Counts resumes since the last ad load; read and reset only by updateShowFlag.
     */
    int showCounter = 0;
    boolean sidebarOpen = false;
    boolean bottomBarVisible = false;
    /**
     * Spacing value passed to the grid item decoration.
     */
    int gridSpacing = 5;
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedVideoAd;
    private Handler handler = new Handler();

    /**
     * Builds the screen: the warning dialog, the secure file manager, the ad instance and the grid
     * with at least two columns. It then applies theme colors, starts loading the saved file list
     * in the background and builds the menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_panel);
        dialog = new WarningDialog(SecurePanel.this);

        boomMenu = (BoomMenuButton) findViewById(R.id.bmb);
        try {
            // The password comes from shared preferences. Any failure here is swallowed, so later
            // calls depend on the field already being set.
            secureFileManager = new SecureFileManager(AppTheme.preferences.getValue("Password"));
            secureFileManager.setContext(this);
        }catch (Exception e) {

        }
        // The ad instance must exist before setupBoomMenu, because that method attaches the
        // listener to it.
        rewardedVideoAd = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(this);
        drawerText = (TextView) findViewById(R.id.tv_drawerhideshow);
        arrowImage = (ImageView) findViewById(R.id.img_arrow);
        labelLayout = (RelativeLayout) findViewById(R.id.label);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_emptyrecycler);
        smileyImage = (ImageView) findViewById(R.id.img_smiley);
        fileList = (SuperRecyclerView) findViewById(R.id.recycler_filelist);

        // Uses the computed column count unless it is one or less. For example, a count of 1 gives
        // a two-column grid, and a count of 4 gives four.
        fileList.setLayoutManager(new GridLayoutManager(this, ScreenUtils.getColumnCount(this) <= 1 ? 2 : ScreenUtils.getColumnCount(this)));
        fileList.addItemDecoration(new GridSpacingDecoration(gridSpacing));
        fileList.getRecyclerView().setNestedScrollingEnabled(false);
        fileList.getRecyclerView().setHasFixedSize(true);

        adapter = new FileAdapter(this, bitmaps);
        fileList.setAdapter(adapter);
        secureLayout = (RelativeLayout) findViewById(R.id.layoutsecure);
        // A badly formed theme color makes parseColor throw. The catch then leaves the layout and
        // status bar with their default colors instead of crashing creation.
        try {
            secureLayout.setBackgroundColor(Color.parseColor(AppTheme.themePalette.getPrimaryColor()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = SecurePanel.this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(AppTheme.themePalette.getPrimaryColor()));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The argument is ignored by the task. Loading runs off the UI thread, and thumbnails
        // start once it finishes.
        new FileListLoadTask().execute("");
        setupBoomMenu();
        // A null value means the tutorial has never been shown. showTutorial stores a value, so
        // this branch runs only until that happens.
        if(AppTheme.preferences.getValue("IsFirstTimeHome") == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTutorial();
                }
            }, 3000);
        }
    }

    /**
     * Attaches the ad listener and adds one themed button per menu slot. The slot index decides
     * the action: 0 deletes all, 1 locks all, 2 unlocks all, 3 picks videos and 4 picks images.
     */
    private void setupBoomMenu() {


        // Of all the callbacks, only the loaded one acts: the ad is shown as soon as it arrives.
        // Nothing happens on failure, close or reward.
        rewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                // Re-checks the loaded state before showing, so show is only called on a ready ad.
                if (rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
            }
        });

        // The accent color is parsed here with no catch around it, unlike the colors set in
        // onCreate.
        boomMenu.setNormalColor(Color.parseColor(AppTheme.themePalette.getAccentColor()));

        // Loops over the number of buttons the layout's place setting allows. With fewer than
        // five, the later actions get no button; with more, the extra indices match no case and
        // add nothing.
        for (int i = 0; i < boomMenu.getButtonPlaceEnum().buttonNumber(); i++) {
            switch (i) {
                // Delete-all slot. The view argument is unused by onClickClearAll, so null is
                // passed.
                case 0:

                    TextOutsideCircleButton.Builder clearBuilder
                            = new TextOutsideCircleButton.Builder()
                            .listener(new com.nightonke.boommenu.BoomButtons.OnBMClickListener() {
                                @Override
                                public void onBoomButtonClick(int index) {
                                    onClickClearAll(null);
                                }
                            })
                            .normalColor(Color.parseColor(AppTheme.themePalette.getPrimaryColor()))
                            .normalTextColor(Color.WHITE)
                            .normalImageRes(R.drawable.ic_delete_filelist)
                            .normalText(getString(R.string.str_deleteall))
                            .imageRect(new Rect(Util.dp2px(15.0F), Util.dp2px(15.0F), Util.dp2px(65.0F), Util.dp2px(50.0F)));
                    boomMenu.addBuilder(clearBuilder);
                    break;
                // Lock-all slot.
                case 1:

                    TextOutsideCircleButton.Builder lockbuilder
                            = new TextOutsideCircleButton.Builder()
                            .listener(new com.nightonke.boommenu.BoomButtons.OnBMClickListener() {
                                @Override
                                public void onBoomButtonClick(int index) {
                                    lockAll();
                                }
                            })
                            .normalColor(Color.parseColor(AppTheme.themePalette.getPrimaryColor()))
                            .normalTextColor(Color.WHITE)
                            .normalImageRes(R.drawable.ic_lock)
                            .normalText(getString(R.string.str_lock))
                            .imageRect(new Rect(Util.dp2px(15.0F), Util.dp2px(15.0F), Util.dp2px(65.0F), Util.dp2px(50.0F)));
                    boomMenu.addBuilder(lockbuilder);
                    break;
                // Unlock-all slot.
                case 2:

                    TextOutsideCircleButton.Builder unlockbuilder
                            = new TextOutsideCircleButton.Builder()
                            .listener(new com.nightonke.boommenu.BoomButtons.OnBMClickListener() {
                                @Override
                                public void onBoomButtonClick(int index) {
                                    onClickUnlockAll();
                                }
                            })
                            .normalColor(Color.parseColor(AppTheme.themePalette.getPrimaryColor()))
                            .normalTextColor(Color.WHITE)
                            .normalImageRes(R.drawable.ic_unlock)
                            .normalText(getString(R.string.str_unlock))
                            .imageRect(new Rect(Util.dp2px(15.0F), Util.dp2px(15.0F), Util.dp2px(65.0F), Util.dp2px(50.0F)));
                    boomMenu.addBuilder(unlockbuilder);
                    break;
                // Video slot; it goes through onClickGallery, which starts the video picker.
                case 3:

                    TextOutsideCircleButton.Builder videoBuilder
                            = new TextOutsideCircleButton.Builder()
                            .listener(new com.nightonke.boommenu.BoomButtons.OnBMClickListener() {
                                @Override
                                public void onBoomButtonClick(int index) {
                                    onClickGallery(null);

                                }
                            })
                            .normalColor(Color.parseColor(AppTheme.themePalette.getPrimaryColor()))
                            .normalTextColor(Color.WHITE)
                            .normalImageRes(R.drawable.ic_videoicon)
                            .normalText(getString(R.string.str_video))
                            .imageRect(new Rect(Util.dp2px(15.0F), Util.dp2px(15.0F), Util.dp2px(65.0F), Util.dp2px(50.0F)));
                    boomMenu.addBuilder(videoBuilder);
                    break;

                // Image slot; it opens the multi-select image picker.
                case 4:

                    TextOutsideCircleButton.Builder imageBuilder
                            = new TextOutsideCircleButton.Builder()
                            .listener(new com.nightonke.boommenu.BoomButtons.OnBMClickListener() {
                                @Override
                                public void onBoomButtonClick(int index) {
                                    loadImageFromGallery();
                                }
                            })
                            .normalColor(Color.parseColor(AppTheme.themePalette.getPrimaryColor()))
                            .normalTextColor(Color.WHITE)
                            .normalImageRes(R.drawable.ic_imageicon)
                            .normalText(getString(R.string.str_image))
                            .imageRect(new Rect(Util.dp2px(15.0F), Util.dp2px(15.0F), Util.dp2px(65.0F), Util.dp2px(50.0F)));
                    boomMenu.addBuilder(imageBuilder);
                    break;
            }
            }
    }
    /**
     * Closes the warning dialog so it does not outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog.dismiss();
    }

    /**
     * Called on each resume. When the count has reached 7, it starts an ad load and resets to 0,
     * and then counts this resume. Trace from a fresh start: resumes 1 to 7 bring the count to 7.
     * Resume 8 loads an ad and leaves the count at 1. Resume 15 loads the next one, so after the
     * first seven resumes an ad loads every seventh resume.
     */
    private void updateShowFlag() {
        if (showCounter >= 7) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The load is posted to the UI thread. When it finishes, the listener set in
                    // setupBoomMenu shows the ad.
                    rewardedVideoAd.loadAd(getString(R.string.OnResume), new com.google.android.gms.ads.AdRequest.Builder().build());
                }
            });
            // The reset comes before the increment below, so the count after a load is 1, not 0.
            showCounter = 0;
        }
        showCounter++;
        Log.e("ShowFlag:", showCounter + "");
    }

    /**
     * Each return to the screen counts toward the ad schedule.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateShowFlag();
    }

    /**
     * Highlights the boom menu button with a one-time hint. Tapping the target passes the click
     * through to the view.
     */
    private void showTutorial() {
        com.getkeepsafe.taptargetview.TapTargetView.showFor(this, com.getkeepsafe.taptargetview.TapTarget.forView(findViewById(R.id.bmb), getString(R.string.str_clickhere), getString(R.string.str_afterclick)).outerCircleColor(R.color.lightgrey)
                .outerCircleAlpha(0.9f)
                .targetCircleColor(R.color.white)
                .titleTextSize(30).titleTextColor(R.color.cardview_dark_background)
                .descriptionTextSize(20)
                .descriptionTextColor(R.color.cardview_dark_background)
                .textColor(R.color.cardview_dark_background)
                .textTypeface(Typeface.SANS_SERIF)
                .dimColor(R.color.cardview_dark_background)
                .drawShadow(false)

                .transparentTarget(true)

                .targetRadius(40),

                new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView view) {
                        super.onTargetClick(view);
                        view.performClick();
                    }
                });

        // Marks the tutorial as seen as soon as it is shown, whether or not the user taps it. The
        // 3-second delayed call in onCreate then stops firing on later launches.
        AppTheme.preferences.putValue("IsFirstTimeHome", "No");

    }
    /**
     * Replaces the default back action with a confirm dialog: the first listener closes the
     * activity, and the second only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        dialog.showWarning("Do you want to Exit ?", getString(R.string.str_wanttoexit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurePanel.this.finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new LoadingDialog(this, "Loading..."));

    }

    /**
     * Fallback restore used when preferences hold no list. The whole file is read as text and
     * parsed as a JSON array of entries. mediaFiles is replaced only when the parse gives a
     * non-empty list, so a missing, empty or unreadable file leaves the current list as it is.
     */
    private void loadFileListFromStorage() {

        File directory = Environment.getExternalStorageDirectory();
        // The file sits directly in the root of external storage.
        File securefile = new File(directory, "Secure.txt");
        if (securefile.exists()) {

            StringBuilder text = new StringBuilder();

            try {
                BufferedReader br = new BufferedReader(new FileReader(securefile));
                String line;

                // Lines are joined back with newline characters. JSON does not depend on line
                // breaks, so this keeps the parse input equivalent to the file.
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs even when reading failed partway, in which case Gson sees whatever text was
            // read before the error.
            Gson gson = new Gson();
            Log.e("Text", text.toString());
            List<MyFile> mediaList = gson.fromJson(text.toString(), new com.google.gson.reflect.TypeToken<List<MyFile>>(){}.getType());
        // Clearing only after a non-empty parse avoids wiping the list on a bad or empty file.
        if (mediaList != null && mediaList.size() > 0) {
                mediaFiles.clear();
                mediaFiles.addAll(mediaList);
            }

        }
    }

    /**
     * The confirm dialog gets the adapter and the shared list so it can change both.
     */
    public void lockAll() {
        new LockAllDialog(this, adapter, mediaFiles).showLockAllConfirm();
    }

    /**
     * Opens the remove-all confirmation. It then sets the empty-state view from the list size at
     * the moment the dialog is shown: visible when no entries are left, otherwise hidden.
     */
    public void onClickClearAll(View view) {

        new RemoveAllDialog(this, adapter, mediaFiles, bitmaps).showConfirm();
        if (mediaFiles.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Opens the unlock-all confirmation, which also receives the bitmap list.
     */
    public void onClickUnlockAll() {
        new UnlockAllDialog(this,adapter,mediaFiles,bitmaps).showUnlockAllConfirm();
    }
    /**
     * Starts the system picker for images only when both storage permissions are already granted.
     * Request code 1 routes the result to the image branch of onActivityResult.
     */
    public void loadImageFromGallery() {
        if (checkPermissions()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // The MIME extra repeats the type filter for pickers that read the extra list rather
            // than the intent's type.
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {  "image/*" });
            // Lets the user pick several items, in which case the result carries ClipData instead
            // of a single URI.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, 1);
        }
    }


  //upload videos from gallery
    public void onClickGallery(View view) {
        // Video picking goes through the same permission check as images.
        pickVideos();
    }

    /**
     * Asks for write and read storage permission, then reads the current grant state straight
     * away. The request is answered asynchronously, so on first use this returns false and shows a
     * warning, and the user has to try again after granting. Both of the warning's buttons only
     * close it.
     */
    public boolean checkPermissions() {
        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        int writePermission = android.support.v4.content.ContextCompat.checkSelfPermission(SecurePanel.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = android.support.v4.content.ContextCompat.checkSelfPermission(SecurePanel.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both permissions are needed; one without the other counts as missing.
        if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            WarningDialog dialog = new WarningDialog(SecurePanel.this);
            dialog.showWarning("PermissionRequired", getString(R.string.str_permissionrequired), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, new LoadingDialog(SecurePanel.this, "loading"));
            return false;
        }
    }
    /**
     * Mirrors loadImageFromGallery for videos; request code 2 routes the result to the video
     * branch.
     */
    public void pickVideos() {
        if (checkPermissions()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {  "video/*" });
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Handles picker results. A cancel does nothing. A single pick, with no ClipData, is processed
     * right here on the UI thread. A multi-pick is handed to a background task that resolves the
     * paths.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            ClipData clipData = null;
            // Read before the code split because single picks deliver their URI through getData.
            Uri uri = data.getData();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // ClipData is only read on API 16 and up; older devices always take the
                // single-item path.
                clipData = data.getClipData();
            }
            switch (requestCode) {
                // Image result from loadImageFromGallery.
                case 1:
                    // Select From Gallery
                    if (clipData == null) {
                        // The filename is the text after the last slash. For example,
                        // "/storage/emulated/0/DCIM/a.jpg" gives "a.jpg". A path with no slash
                        // gives lastIndexOf -1, so the whole string is kept.
                        MyFile file = new MyFile();
                        String imagePath = getFilePath(uri);
                        Log.e("Path URI", "" + imagePath);
                        if(imagePath != null) {
                            file.setFilename(imagePath.substring(imagePath.lastIndexOf("/") + 1));
                            file.setFilePath(imagePath);
                            file.setFileType("Image");
                            file.setLockStatus("Unlocked");
                        }else {
                            // An unresolvable URI leaves the switch without adding anything.
                            break;
                        }
                        // The duplicate check goes first and shows its own warning. The file is
                        // added only if the secure file manager also accepts it.
                        if (!isFileAlreadyAdded(file)) {
                            if (secureFileManager.resolveFilePath(file)){
                                mediaFiles.add(file);
                                adapter.notifyDataSetChanged();
                                Log.e("FileCOnverted:", new Gson().toJson(mediaFiles));
                                // After each add, the whole list is saved as JSON under
                                // "FileList", the key the startup task reads first. The secure
                                // file manager is also asked to write its file.
                                AppTheme.preferences.putValue("FileList", new Gson().toJson(mediaFiles));
                                secureFileManager.writeSecureFile();
                                // A single pick always passes index 0 to the thumbnail task.
                                new ThumbnailTask(SecurePanel.this, 0, bitmaps, adapter).execute(file);
                            }
                        }
                    } else {
                        // Several images are resolved off the UI thread; ImageLoadTask then adds
                        // them in one pass.
                        new ImageLoadTask().execute(clipData);
                    }

                    break;
                // Video result from pickVideos. It follows the same steps as images but resolves
                // the path with getVideoPath and marks the type "Video".
                case 2:
                    // Select From Gallery
                    if (clipData == null){
                        MyFile file = new MyFile();
                        // getVideoPath falls back to the URI's own path, so a null here only
                        // happens when that path is also absent.
                        String videoPath = getVideoPath(uri);
                        if (videoPath != null) {
                            file.setFilename(videoPath.substring(videoPath.lastIndexOf("/") + 1));
                            file.setFilePath(videoPath);
                            file.setFileType("Video");
                            file.setLockStatus("Unlocked");
                        }else {
                            break;
                        }

                        if (!isFileAlreadyAdded(file)) {
                            if (secureFileManager.resolveFilePath(file)) {
                                mediaFiles.add(file);
                                adapter.notifyDataSetChanged();
                                AppTheme.preferences.putValue("FileList", new Gson().toJson(mediaFiles));
                                secureFileManager.writeSecureFile();
                                new ThumbnailTask(SecurePanel.this, 0, bitmaps, adapter).execute(file);
                            }
                        }
                    }
                    else {
                        // Several videos go to VideoLoadTask, which adds them and saves once at
                        // the end.
                        new VideoLoadTask().execute(clipData);
                    }
                    break;
            }
        }
    }

    /**
     * Treats a file as already listed when its filename, without the folder, equals an existing
     * entry's name. So two files with the same name in different folders count as duplicates. A
     * null filename never matches.
     */
    private boolean isFileAlreadyAdded(MyFile file) {
        for (int i = 0; i < mediaFiles.size(); i++) {
            // On the first match a warning is shown and the search stops. A batch with several
            // duplicates shows one warning for each.
            if (file.getFilename() != null && file.getFilename().equals(mediaFiles.get(i).getFilename())) {
                final WarningDialog dialog = new WarningDialog(this);
                dialog.showWarning("", getString(R.string.str_filealreadyexist), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new LoadingDialog(SecurePanel.this.getApplicationContext(), "Loading..."));
                return true;
            }
        }
        return false;
    }



    /**
     * Resolves a picked URI to a file path with a resolver chosen by API level: the data column
     * below API 11, a cursor loader below 19, and the general resolver from 19 on. An empty or
     * null result then gets one more try through the media id.
     */
    public String getFilePath(Uri uri) {
        String imagePath = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            imagePath = MediaPathResolver.getDataColumn(SecurePanel.this.getApplicationContext(), uri);
        }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            imagePath = MediaPathResolver.getPathWithCursorLoader(SecurePanel.this.getApplicationContext(),uri);
        }else {
            imagePath = MediaPathResolver.resolvePath(SecurePanel.this.getApplicationContext(), uri);
        }
        // isEmpty covers both null and "", so either result triggers the media-id fallback.
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = MediaPathResolver.getPathFromMediaId(this, uri);
        }
        return imagePath;
    }

    /**
     * The managed query result is not used for the path. The returned value comes only from
     * getDataColumnPath.
     */
    private String getVideoPath(Uri contentUri) {
        String[] proj = { MediaStore.Video.Media.DATA };
        Cursor cursor = SecurePanel.this.managedQuery(contentUri, proj, null, null, null);
        if (cursor != null) cursor.moveToFirst();
        return getDataColumnPath(contentUri, SecurePanel.this);
    }

    /**
     * Returns a video file path in three tries: the documents provider on API 19+, then the DATA
     * column of the URI itself, and finally uri.getPath() when both give nothing.
     */
    public String getDataColumnPath(Uri uri, Context context) {
        String filePath = null;
        // An exception from the document lookup, such as an id with no colon, is caught here. The
        // code then goes on to the general query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // DocumentProvider
            try {
                filePath = getDocumentVideoPath(uri, context);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (filePath != null){
            return filePath;
        }
        // MediaStore (and general)
        Cursor cursor = null;
        String column = MediaStore.Video.Media.DATA;
        String[] projection = { column };
        // A null cursor, an empty cursor or a missing column all leave filePath null, which leads
        // to the URI-path fallback below.
        cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(column);
                filePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            }
            cursor.close();
        }
        // The last resort is the raw URI path, which may not be a real file location for content
        // URIs.
        return filePath == null ? uri.getPath() : filePath;
    }

    /**
     * Only called from the API 19+ branch of getDataColumnPath, which matches this annotation.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getDocumentVideoPath(Uri uri, Context context) {
        String filePath = null;
        // Non-document URIs return null so the caller can try its other lookups.
        if (DocumentsContract.isDocumentUri(context, uri)){
            String id = DocumentsContract.getDocumentId(uri);
            // Takes the part after the first colon of the document id as the MediaStore row id.
            // For example, "video:42" gives "42". An id with no colon throws here.
            id = id.split(":")[1];
            final String[] videoColumns = {MediaStore.Video.Media.DATA };
            // Looks the id up only in the external video table, so document ids from other
            // providers find no row.
            Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, "_id=?", new String[]{id}, null);
            int columnIndex = videoCursor.getColumnIndex(videoColumns[0]);
            if (videoCursor.moveToFirst()){
                filePath = videoCursor.getString(columnIndex);
            }
            videoCursor.close();
        }
        return filePath;
    }

    /**
     * Multi-select video import: paths are resolved on a worker thread and the list is changed on
     * the UI thread.
     */
    private class VideoLoadTask extends AsyncTask<ClipData, Void, List<MyFile>> {

        List<MyFile> pendingVideos = new ArrayList<>();

        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs on the UI thread, where the shared list, the adapter and the dialogs may be
         * changed.
         */
        @Override
        protected void onPostExecute(List<MyFile> myFiles) {
            addVideos(myFiles);
        }

        /**
         * Path lookups run here, off the UI thread.
         */
        @Override
        protected List<MyFile> doInBackground(ClipData... params) {
            return collectVideos(params);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        /**
         * Builds one entry per ClipData item whose path resolves. Items with a null path are
         * skipped, so the result may be shorter than the selection.
         */
        protected List<MyFile> collectVideos(ClipData... params) {
            ClipData clipData = params[0];
            List<MyFile> videoList = new ArrayList<>();
            for(int i = 0; i < clipData.getItemCount(); i++) {
                MyFile file = new MyFile();
                Uri uri = clipData.getItemAt(i).getUri();
                String videoPath = getVideoPath(uri);
                // The filename is taken after the last slash, as in the single-pick branch.
                if (videoPath != null) {
                    file.setFilename(videoPath.substring(videoPath.lastIndexOf("/") + 1));
                    file.setFilePath(videoPath);
                    file.setFileType("Video");
                    file.setLockStatus("Unlocked");
                    videoList.add(file);
                }
            }
            return videoList;
        }

        /**
         * Adds each entry that is neither a duplicate nor rejected by the secure file manager. The
         * adapter is notified once and the list saved once after the loop, rather than once per
         * file.
         */
        protected void addVideos(List<MyFile> files) {
            for(int i = 0; i < files.size(); i++) {
                // Each duplicate shows its own warning before being skipped.
                if (!isFileAlreadyAdded(files.get(i))) {
                    if (secureFileManager.resolveFilePath(files.get(i))) {
                        mediaFiles.add(files.get(i));
                        new ThumbnailTask(SecurePanel.this, i, bitmaps, adapter).execute(files.get(i));
                    }
                }
            }
            // Runs even when nothing was added, which re-saves the unchanged list.
            adapter.notifyDataSetChanged();
            AppTheme.preferences.putValue("FileList", new Gson().toJson(mediaFiles));
            secureFileManager.writeSecureFile();
        }
    }


    /**
     * Multi-select image import. A loading dialog covers the time from onPreExecute until
     * addImages finishes.
     */
    private class ImageLoadTask extends AsyncTask<ClipData, Void, List<MyFile>> {
    List<MyFile> imageFiles = new ArrayList<>();
        LoadingDialog loadingDialog;

    /**
     * Shown on the UI thread before the background work starts.
     */
    @Override
    protected void onPreExecute() {
        loadingDialog = new LoadingDialog(SecurePanel.this, "loading...");
        loadingDialog.show();
    }

    /**
     * Adding also closes the loading dialog, which is hidden at the end of addImages.
     */
    @Override
    protected void onPostExecute(List<MyFile> myFiles) {
        addImages(myFiles);
    }

    @Override
    protected List<MyFile> doInBackground(ClipData... params) {
        return collectImages(params);
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

        /**
         * Same as collectVideos but uses getFilePath and the "Image" type. Unresolved URIs are
         * left out.
         */
        protected List<MyFile> collectImages(ClipData... params) {
        ClipData clipData = params[0];
            List<MyFile> imageList = new ArrayList<>();
        for(int i = 0; i < params[0].getItemCount(); i++){
                MyFile file = new MyFile();
            Uri uri = clipData.getItemAt(i).getUri();
            String imagePath = getFilePath(uri);
            // Only a null path is skipped; an empty path would still be kept.
            if (imagePath != null) {
            file.setFilename(imagePath.substring(imagePath.lastIndexOf("/") + 1));
            file.setFilePath(imagePath);
            file.setFileType("Image");
            file.setLockStatus("Unlocked");
                imageList.add(file);
            }
            }
            return imageList;
        }

        /**
         * Adds, saves and starts thumbnails for the accepted images, like addVideos.
         */
        protected void addImages(List<MyFile> files) {
            for(int i = 0; i < files.size(); i++){
                if(!isFileAlreadyAdded(files.get(i))) {
                    if(secureFileManager.resolveFilePath(files.get(i))) {
                        mediaFiles.add(files.get(i));
                        new ThumbnailTask(SecurePanel.this, i, bitmaps, adapter).execute(files.get(i));
                    }
                }
            }
            // The list is saved once for the whole batch, to the same "FileList" key read at
            // startup.
            adapter.notifyDataSetChanged();
            AppTheme.preferences.putValue("FileList", new Gson().toJson(mediaFiles));
            secureFileManager.writeSecureFile();
            // Hidden only after saving, so the loading dialog stays up until the whole batch is
            // stored.
            loadingDialog.hide();
        }
}

    /**
     * Startup restore: the saved list is read in the background, and thumbnail tasks start
     * afterwards on the UI thread.
     */
    private class FileListLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Starts thumbnails only after the list is fully restored, so every restored entry gets
         * one.
         */
        @Override
        protected void onPostExecute(String result) {
            loadThumbnails(result);
        }

        /**
         * Fills mediaFiles off the UI thread.
         */
        @Override
        protected String doInBackground(String... params) {
            return loadSavedFiles(params);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        /**
         * Prefers the JSON list kept in preferences and uses the Secure.txt file only when that
         * value is null or empty. Any exception is printed and swallowed, and the method always
         * returns "Executed".
         */
        protected String loadSavedFiles(String... params) {
            try {
                // TextUtils.isEmpty already covers null, so the first check only guards the log
                // call order.
                if (AppTheme.preferences.getValue("FileList") != null && !TextUtils.isEmpty(AppTheme.preferences.getValue("FileList"))) {
                    Type collectionType = new com.google.gson.reflect.TypeToken<List<MyFile>>(){}.getType();
                    Log.e("hello", AppTheme.preferences.getValue("FileList"));
                    // The parsed list replaces the current contents of mediaFiles instead of being
                    // merged.
                    List<MyFile> savedFiles = new com.google.gson.GsonBuilder().create().fromJson(AppTheme.preferences.getValue("FileList"), collectionType);
                    mediaFiles.clear();
                    mediaFiles.addAll(savedFiles);
                }
                else {
                    // Storage fallback for when no preference value exists, for example on a first
                    // run after the list was kept only in the file.
                    loadFileListFromStorage();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        // The result is a fixed marker; loadThumbnails ignores its value.
        return "Executed";
    }

        /**
         * Starts one thumbnail task per restored entry, passing its position in mediaFiles. An
         * empty list starts none.
         */
        protected void loadThumbnails(String result) {
            for(int i = 0; i < mediaFiles.size(); i++){
                new ThumbnailTask(SecurePanel.this, i, bitmaps, adapter).execute(mediaFiles.get(i));
            }
        }
}
}
