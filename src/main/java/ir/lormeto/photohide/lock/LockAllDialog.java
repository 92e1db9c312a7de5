/*
 * On accept, hides each file whose status is exactly Unlocked and marks it Locked; the base class
 * then saves the list and refreshes the adapter.
 */
package ir.lormeto.photohide.lock;

import android.content.Context;

import ir.lormeto.photohide.R;
import ir.lormeto.photohide.SecurePanel;
import ir.lormeto.photohide.adapter.FileAdapter;
import ir.lormeto.photohide.model.MyFile;

import java.util.List;

/**
 * Hides every unlocked file of the list after asking.
 */
public class LockAllDialog extends ListChangeDialog {

    public LockAllDialog(Context context, FileAdapter adapter, List<MyFile> files) {
        super(context, adapter, files);
    }

    public void showLockAllConfirm() {
        confirm(R.string.str_lockallconfirm);
    }

    @Override
    void applyChange() {
        for (MyFile file : files) {
            // A file whose hide call fails keeps its Unlocked status in the saved list.
            if (!isLocked(file) && SecurePanel.secureFileManager.hideFile(file.getFilePath())) {
                file.setLockStatus("Locked");
            }
        }
    }
}
