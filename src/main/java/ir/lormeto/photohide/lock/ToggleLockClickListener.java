/*
 * Switches one file row between hidden and shown on a click, with no confirmation. The locked flag
 * captured when the row was bound picks the direction. On success the model status and icon
 * change, an unhidden file gets its thumbnail replaced, and the list is saved and the adapter
 * refreshed. When the file call fails, the click changes and saves nothing.
 */
package ir.lormeto.photohide.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import ir.lormeto.photohide.R;
import ir.lormeto.photohide.SecurePanel;
import ir.lormeto.photohide.adapter.FileAdapter;
import ir.lormeto.photohide.model.MyFile;
import ir.lormeto.photohide.utils.ThumbnailReplaceTask;

import java.util.List;

/**
 * Hides an unlocked file or unhides a locked one, then updates its row and saves the list.
 */
public class ToggleLockClickListener implements View.OnClickListener {
    private Context context;
    private String filePath;
    private ImageView lockStatus;
    private boolean locked;
    private MyFile file;
    private FileAdapter adapter;
    private List<Bitmap> bitmaps;
    private int position;

    public ToggleLockClickListener(Context context, String filePath, ImageView lockStatus, boolean locked, MyFile file, FileAdapter adapter, List<Bitmap> bitmaps, int position) {
        this.context = context;
        this.filePath = filePath;
        this.lockStatus = lockStatus;
        this.locked = locked;
        this.file = file;
        this.adapter = adapter;
        this.bitmaps = bitmaps;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (locked) {
            if (!SecurePanel.secureFileManager.unhideFile(filePath)) {
                return;
            }
            file.setLockStatus("Unlocked");
            lockStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_unlock));
            // The bounds check skips the thumbnail replacement when position lies past the end of
            // the bitmap list.
            if (position < bitmaps.size()) {
                new ThumbnailReplaceTask(context, position, bitmaps, adapter).execute(file);
            }
        } else {
            if (!SecurePanel.secureFileManager.hideFile(filePath)) {
                return;
            }
            file.setLockStatus("Locked");
            lockStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lock));
        }
        // Both branches reach here, so either new status is written to the FileList preference and
        // the secure file.
        ListChangeDialog.saveList();
        adapter.notifyDataSetChanged();
    }
}
