/*
 * Backs the delete control of one file row. A click only opens the confirmation, and on accept the
 * entry leaves the shared media list along with its thumbnail. When a locked file cannot be
 * unhidden nothing is removed, though the base class still saves the list and refreshes the
 * adapter.
 */
package ir.lormeto.photohide.lock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import ir.lormeto.photohide.R;
import ir.lormeto.photohide.SecurePanel;
import ir.lormeto.photohide.adapter.FileAdapter;
import ir.lormeto.photohide.model.MyFile;

/**
 * Asks first, then removes one file from the list. A locked file is unhidden before its entry
 * goes, so no file stays hidden without an entry.
 */
public class DeleteFileClickListener extends ListChangeDialog implements View.OnClickListener {
    private String filePath;
    private ImageView lockStatus;
    private boolean locked;
    private MyFile file;
    private int position;

    public DeleteFileClickListener(Context context, String filePath, ImageView lockStatus, boolean locked, MyFile file, FileAdapter adapter, int position) {
        // Always works on SecurePanel.mediaFiles, the list that saveList writes out.
        super(context, adapter, SecurePanel.mediaFiles);
        this.filePath = filePath;
        this.lockStatus = lockStatus;
        this.locked = locked;
        this.file = file;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        confirm(R.string.str_deleteconfirm);
    }

    @Override
    void applyChange() {
        if (locked && !SecurePanel.secureFileManager.unhideFile(filePath)) {
            return;
        }
        files.remove(file);
        // position was captured when the row was bound; this check keeps a stale index from
        // throwing when the thumbnail list is shorter.
        if (position < adapter.bitmaps.size()) {
            adapter.bitmaps.remove(position);
        }
        if (files.isEmpty()) {
            SecurePanel.emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
