package ir.lormeto.photohide.lock;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;

import ir.lormeto.photohide.SecurePanel;
import ir.lormeto.photohide.adapter.FileAdapter;
import ir.lormeto.photohide.model.MyFile;
import ir.lormeto.photohide.utils.AppTheme;
import ir.lormeto.photohide.utils.LoadingDialog;
import ir.lormeto.photohide.utils.WarningDialog;

import java.util.List;

/**
 * Asks with a WarningDialog before a change to the file list; on accept makes the change, saves
 * the list and tells the adapter.
 */
abstract class ListChangeDialog {
    Context context;
    FileAdapter adapter;
    List<MyFile> files;

    ListChangeDialog(Context context, FileAdapter adapter, List<MyFile> files) {
        this.context = context;
        this.adapter = adapter;
        this.files = files;
    }

    abstract void applyChange();

    /**
     * On accept the steps run in order: dismiss, change, save, notify. The saved list and the view
     * then both show the change. The list is saved even when applyChange returned early. Cancel
     * only dismisses.
     */
    void confirm(int messageId) {
        final WarningDialog dialog = new WarningDialog(context);
        dialog.showWarning("", context.getString(messageId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                applyChange();
                saveList();
                adapter.notifyDataSetChanged();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new LoadingDialog(context, "Loading..."));
    }

    /**
     * Saves the list the way SecurePanel does after adding files: the FileList preference and
     * Secure.txt.
     */
    static void saveList() {
        // Always saves SecurePanel.mediaFiles, whatever list the subclass was given.
        AppTheme.preferences.putValue("FileList", new Gson().toJson(SecurePanel.mediaFiles));
        SecurePanel.secureFileManager.writeSecureFile();
    }

    /**
     * Only the exact string "Unlocked" counts as unlocked, as in FileAdapter.
     */
    static boolean isLocked(MyFile file) {
        // A null or any other status counts as locked.
        return !"Unlocked".equals(file.getLockStatus());
    }
}
