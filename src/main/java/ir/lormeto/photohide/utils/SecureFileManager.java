/*
 * Hides media files by renaming them to the same base name with a ".bfm" extension and removing
 * their MediaStore entries, and restores them by renaming back and requesting a scan of the
 * restored path. The key is static and shared by all instances, while the Context for broadcasts,
 * dialogs and the Snackbar comes from setContext, which must be called before the instance methods
 * that use it. The list in SecurePanel.mediaFiles is saved as JSON to Secure.txt at the external
 * storage root.
 */
package ir.lormeto.photohide.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;

import ir.lormeto.photohide.R;
import ir.lormeto.photohide.SecurePanel;
import ir.lormeto.photohide.model.MyFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecureFileManager {
    /**
     * Static, so each new SecureFileManager replaces the key used by every instance and by the
     * static decrypt.
     */
    private static String key = "";
    Context context;

    public SecureFileManager(String password) {
        key = password;
    }

    /**
     * runCipher either finishes or throws, so this returns true whenever it returns; a failure
     * reaches the caller as the exception runCipher rethrows.
     */
    public static boolean decrypt(File inputFile, File outputFile) {
        runCipher(Cipher.DECRYPT_MODE, inputFile, outputFile);
        System.out.println("MyFile decrypted successfully!");
        return true;
    }

    /**
     * Builds a Blowfish key and cipher from the shared key, which throws if the key length is not
     * accepted, then moves inputFile to outputFile by rename; a failed rename becomes an
     * IOException.
     */
    private static void runCipher(int cipherMode, File inputFile, File outputFile) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(cipherMode, secretKey);

            FileInputStream inputStream = new FileInputStream(inputFile);
            boolean renamed = inputFile.renameTo(outputFile);
            inputStream.close();
            if (!renamed)
                throw new IOException("Not renamed: " + inputFile);


        } catch (Exception e) {
            // The call throws on its own; writing throw before it only marks the path as ending
            // for the compiler.
            throw rethrowUnchecked(e);
        }
    }

    // Passes checked exceptions on to the caller without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original checked exception propagates unchanged without a throws clause.
        throw (T) throwable;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean hideFile(String filePath) {
        boolean hidden = false;
        File originalFile = new File(filePath);
        // Strips only the last extension of the file name: "/sdcard/DCIM/a.jpg" becomes
        // "/sdcard/DCIM/a", while "/sdcard/my.dir/file" stays whole because the class excludes
        // slashes.
        String basePath = filePath.replaceFirst("\\.[^./]*$", "");
        Log.e("basePath=", "" + basePath);
        File encryptedFile = new File(basePath + ".bfm");

        try {
            {
                // An existing .bfm blocks the hide, so "a.jpg" and "a.png" in one folder cannot
                // both be hidden; the second returns false with nothing renamed.
                if (!encryptedFile.exists() && originalFile.renameTo(encryptedFile)) {


                    // These go through SecurePanel.secureFileManager, not this instance, so that
                    // object needs its context set too; they drop the old path's MediaStore entry
                    // and request scans.
                    SecurePanel.secureFileManager.removeFileAndRescan(originalFile.getAbsolutePath());
                    SecurePanel.secureFileManager.removeFromMediaStore(context.getContentResolver(), originalFile);
                    SecurePanel.secureFileManager.scanMediaStorage();
                    hidden = true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Requires context to be an Activity with a content view, because the Snackbar anchors
            // to it.
            Snackbar.make(((Activity) context).findViewById(android.R.id.content), exception.getMessage(), Snackbar.LENGTH_LONG).show();

        }
        return hidden;
    }


    /**
     * Serializes SecurePanel.mediaFiles to JSON in the platform default charset and overwrites
     * Secure.txt; errors are only printed.
     */
    public void writeSecureFile() {
        Gson gson = new Gson();
        String jsonData = gson.toJson(SecurePanel.mediaFiles);

        byte[] bytes = jsonData.getBytes();
        String secureFilePath = Environment.getExternalStorageDirectory() + File.separator + "Secure.txt";


        try {
            File f = new File(secureFilePath);
            if (!f.exists()) {
                f.createNewFile();
                OutputStream fos = new FileOutputStream(f);
                fos.write(bytes);
                fos.close();
            } else {
                OutputStream fos = new FileOutputStream(f);
                fos.write(bytes);
                fos.close();
            }
            System.out.println("file created: " + f);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            if (file.delete()) {
                System.out.println("file Deleted :" + file.getPath());
            } else {
                System.out.println("file not Deleted :" + file.getPath());
            }
        }
    }

    public void removeFromMediaStore(ContentResolver cr, File file) {
        String filePath;

        try {
            // The canonical path resolves symbolic links; the absolute path is tried as a second
            // DATA match only when the first deleted no rows and the two differ.
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            filePath = file.getAbsolutePath();
        }


        Uri delUri = MediaStore.Files.getContentUri("external");


        int numRowsDeleted = cr.delete(delUri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{filePath});
        if (numRowsDeleted == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(filePath)) {
                cr.delete(delUri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Sends a scan broadcast for the path only after a successful delete; a failed delete is only
     * logged.
     */
    public void removeFileAndRescan(String path) {
        File f = new File(path);
        if (f.delete()) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri fileContentUri = Uri.fromFile(f);
            intent.setData(fileContentUri);
            context.sendBroadcast(intent);
        } else {
            Log.e("FileNot Delete", "Not Deleted");
        }

    }

    public void scanMediaStorage() {
        Intent scanSdCardIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        context.sendBroadcast(scanSdCardIntent);
    }

    /**
     * filePath is the original name; the .bfm name is derived exactly as in hideFile, so both must
     * agree for the hidden file to be found.
     */
    public boolean unhideFile(String filePath) {
        String basePath = filePath.replaceFirst("\\.[^./]*$", "");
        File encryptedFile = new File(basePath + ".bfm");
        File decrypted = new File(filePath);
        try {
            if (decrypt(encryptedFile, decrypted)) {
                deleteFile(basePath + ".bfm");
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(decrypted));
                context.sendBroadcast(scanIntent);
                Gson gson = new Gson();
                // Rewrites Secure.txt with whatever SecurePanel.mediaFiles holds at this moment; a
                // failed write is ignored and the method still returns true.
                String jsonData = gson.toJson(SecurePanel.mediaFiles);


                byte[] bytes = jsonData.getBytes();

                String secureFilePath = Environment.getExternalStorageDirectory() + File.separator + "Secure.txt";


                try {
                    File f = new File(secureFilePath);
                    if (!f.exists()) {
                        f.createNewFile();
                        OutputStream fos = new FileOutputStream(f);
                        fos.write(bytes);
                        fos.close();
                    } else {
                        OutputStream fos = new FileOutputStream(f);
                        fos.write(bytes);
                        fos.close();
                    }
                } catch (Exception e) {
                }

                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean resolveFilePath(final MyFile file) {   // Resolves the file path on external storage; warns when the path is missing
        String[] pathParts;
        try {
            pathParts = file.getFilePath().split(":");
            Log.e("E length:", pathParts.length + "");
            Log.e("MyFile Path:", "" + file.getFilePath());
            // A path that exists and has no colon is accepted as is; a colon-free path that does
            // not exist throws at pathParts[1] and lands in the catch.
            if ((new File(file.getFilePath()).exists() && pathParts.length <= 1)) {
                return true;
            } else {
                String relativePath = pathParts[1];
                // Rewrites the file's path in place from the part after the first colon:
                // "primary:DCIM/a.jpg" becomes the external storage root plus "/DCIM/a.jpg".
                file.setFilePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + relativePath);
                Log.e("ModifiedPath:", file.getFilePath());

                if (new File(file.getFilePath()).exists()) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception exception) {
            Log.e("FilePath", file.getFilePath() + ": herre");
            // Reached on any exception, including a null path; the warning dialog appears only
            // when the current path does not exist.
            if (file.getFilePath() != null && !TextUtils.isEmpty(file.getFilePath()) && new File(file.getFilePath()).exists()) {
                return true;
            } else {
                final WarningDialog dialog = new WarningDialog(context);
                dialog.showWarning("", context.getString(R.string.str_filenotavailable),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        }
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        }
                        , new LoadingDialog(context, "Loading..."));
                return false;
            }
        }
    }
}
