/*
 * On accept, unhides each file whose status is anything but Unlocked, then empties the file and
 * thumbnail lists and shows the empty placeholder. The base class then saves the empty list.
 */
package ir.lormeto.photohide.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import ir.lormeto.photohide.R;
import ir.lormeto.photohide.SecurePanel;
import ir.lormeto.photohide.adapter.FileAdapter;
import ir.lormeto.photohide.model.MyFile;

import java.util.List;

/**
 * Unhides the locked files and clears the list and its thumbnails after asking.
 */
public class RemoveAllDialog extends ListChangeDialog {
    private List<Bitmap> bitmaps;

    public RemoveAllDialog(Context context, FileAdapter adapter, List<MyFile> files, List<Bitmap> bitmaps) {
        super(context, adapter, files);
        this.bitmaps = bitmaps;
    }

    public void showConfirm() {
        confirm(R.string.str_removeallconfirm);
    }

    @Override
    void applyChange() {
        for (MyFile file : files) {
            if (isLocked(file)) {
                SecurePanel.secureFileManager.unhideFile(file.getFilePath());
            }
        }
        files.clear();
        // The thumbnails are emptied along with the files so the adapter keeps no bitmap for rows
        // that are gone.
        bitmaps.clear();
        SecurePanel.emptyLayout.setVisibility(View.VISIBLE);
    }
}
