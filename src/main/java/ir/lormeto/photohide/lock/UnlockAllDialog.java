/*
 * On accept, unhides each file whose status is not exactly Unlocked, marks it Unlocked and
 * replaces its thumbnail. The base class then saves the list and refreshes the adapter.
 */
package ir.lormeto.photohide.lock;

import android.content.Context;
import android.graphics.Bitmap;

import ir.lormeto.photohide.R;
import ir.lormeto.photohide.SecurePanel;
import ir.lormeto.photohide.adapter.FileAdapter;
import ir.lormeto.photohide.model.MyFile;
import ir.lormeto.photohide.utils.ThumbnailReplaceTask;

import java.util.List;

/**
 * Unhides every locked file of the list after asking, and reloads their thumbnails.
 */
public class UnlockAllDialog extends ListChangeDialog {
    private List<Bitmap> bitmaps;

    public UnlockAllDialog(Context context, FileAdapter adapter, List<MyFile> files, List<Bitmap> bitmaps) {
        super(context, adapter, files);
        this.bitmaps = bitmaps;
    }

    public void showUnlockAllConfirm() {
        confirm(R.string.str_unlockallconfirm);
    }

    @Override
    void applyChange() {
        // An index loop is used because the index doubles as the thumbnail slot handed to
        // ThumbnailReplaceTask.
        for (int i = 0; i < files.size(); i++) {
            MyFile file = files.get(i);
            if (isLocked(file) && SecurePanel.secureFileManager.unhideFile(file.getFilePath())) {
                file.setLockStatus("Unlocked");
                // A file past the end of the thumbnail list has no slot, so only its status
                // changes.
                if (i < bitmaps.size()) {
                    new ThumbnailReplaceTask(context, i, bitmaps, adapter).execute(file);
                }
            }
        }
    }
}
