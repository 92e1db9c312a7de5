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
    private static String key = "";
    Context context;

    public SecureFileManager(String password) {
        key = password;
    }

    public static boolean decrypt(File inputFile, File outputFile) {
        runCipher(Cipher.DECRYPT_MODE, inputFile, outputFile);
        System.out.println("MyFile decrypted successfully!");
        return true;
    }

    private static void runCipher(int cipherMode, File inFilePath, File outFilePath) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(cipherMode, secretKey);

            FileInputStream inputStream = new FileInputStream(inFilePath);
            boolean renamed = inFilePath.renameTo(outFilePath);
            inputStream.close();
            if (!renamed)
                throw new IOException("Not renamed: " + inFilePath);


        } catch (Exception e) {
            throw rethrowUnchecked(e);
        }
    }

    // Passes checked exceptions on to the caller without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean hideFile(String filePath) {
        boolean InsertStatus = false;
        File originalFile = new File(filePath);
        String fileType = filePath.replaceFirst("\\.[^./]*$", "");
        Log.e("fileType=", "" + fileType);
        File encryptedFile = new File(fileType + ".bfm");

        try {
            {
                if (!encryptedFile.exists() && originalFile.renameTo(encryptedFile)) {


                    SecurePanel.passwordManager.removeFileAndRescan(originalFile.getAbsolutePath());
                    SecurePanel.passwordManager.removeFromMediaStore(context.getContentResolver(), originalFile);
                    SecurePanel.passwordManager.scanMediaStorage();
                    InsertStatus = true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Snackbar.make(((Activity) context).findViewById(android.R.id.content), exception.getMessage(), Snackbar.LENGTH_LONG).show();

        }
        return InsertStatus;
    }


    public void writeSecureFile() {
        Gson gson = new Gson();
        String jsonData = gson.toJson(SecurePanel.mediaFiles);

        byte[] bytes = jsonData.getBytes();
        String SecureFolderPath = Environment.getExternalStorageDirectory() + File.separator + "Secure.txt";


        try {
            File f = new File(SecureFolderPath);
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
        File myFileDir = new File(fileName);
        if (myFileDir.exists()) {
            if (myFileDir.delete()) {
                System.out.println("file Deleted :" + myFileDir.getPath());
            } else {
                System.out.println("file not Deleted :" + myFileDir.getPath());
            }
        }
    }

    public void removeFromMediaStore(ContentResolver cr, File file) {
        String filePath;

        try {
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

    public boolean unhideFile(String filePath) {
        String fileType = filePath.replaceFirst("\\.[^./]*$", "");
        File encryptedFile = new File(fileType + ".bfm");
        File decrypted = new File(filePath);
        try {
            if (decrypt(encryptedFile, decrypted)) {
                deleteFile(fileType + ".bfm");
                Intent mSacnTaskIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(decrypted));
                context.sendBroadcast(mSacnTaskIntent);
                Gson gson = new Gson();
                String jsonData = gson.toJson(SecurePanel.mediaFiles);


                byte[] bytes = jsonData.getBytes();

                String SecureFolderPath = Environment.getExternalStorageDirectory() + File.separator + "Secure.txt";


                try {
                    File f = new File(SecureFolderPath);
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

    public boolean resolveFilePath(final MyFile secureFiles) {   // Resolves the file path on external storage; warns when the path is missing
        String str[];
        try {
            str = secureFiles.getFilePath().split(":");
            Log.e("E length:", str.length + "");
            Log.e("MyFile Path:", "" + secureFiles.getFilePath());
            if ((new File(secureFiles.getFilePath()).exists() && str.length <= 1)) {
                return true;
            } else {
                String str2 = str[1];
                secureFiles.setFilePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + str2);
                Log.e("ModifiedPath:", secureFiles.getFilePath());

                if (new File(secureFiles.getFilePath()).exists()) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception exception) {
            Log.e("FilePath", secureFiles.getFilePath() + ": herre");
            if (secureFiles.getFilePath() != null && !TextUtils.isEmpty(secureFiles.getFilePath()) && new File(secureFiles.getFilePath()).exists()) {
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
