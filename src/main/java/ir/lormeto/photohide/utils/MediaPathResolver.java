/*
 * Turns a content or document Uri for an image into a filesystem path by reading the MediaStore
 * DATA column. resolvePath tries several routes in order and returns the first non-empty result: a
 * MediaStore lookup by document id, the Uri's own path, a path built from the storage volume id,
 * and finally a direct query on the Uri. The other methods are single-route lookups.
 */
package ir.lormeto.photohide.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaPathResolver {

    @SuppressLint("NewApi")
    public static String resolvePath(Context context, Uri uri) {

        // Stays empty when the routes fail, and exceptions below are caught and printed, so
        // callers get "" rather than an error; cursor.getString can also leave it null.
        String fullPath = "";

        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {


                String wholeID = DocumentsContract.getDocumentId(uri);
                String[] splits = wholeID.split(":");
                // A document id such as "image:42" splits into a type and a row id; ids without
                // exactly one colon skip this lookup and leave the path empty.
                if (splits.length == 2) {
                    String id = splits[1];

                    String[] column = {MediaStore.Images.Media.DATA};
                    String sel = MediaStore.Images.Media._ID + "=?";
                    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);

                    int columnIndex = cursor.getColumnIndex(column[0]);

                    if (cursor.moveToFirst()) {
                        fullPath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
            } else {
                // For non-document Uris the Uri's path component is used directly.
                fullPath = uri.getPath();
            }


            if (uri != null && TextUtils.isEmpty(fullPath)) {
                try {
                    String wholeID = DocumentsContract.getDocumentId(uri);
                    String[] splits = wholeID.split(":");
                    String sdcardId = splits[0];
                    // Only non-primary volumes are rebuilt here; for doc id "1234-ABCD:DCIM/a.jpg"
                    // and a second media dir of "/storage/1234-ABCD/Android/media/app", the text
                    // before "Android" gives "/storage/1234-ABCD/DCIM/a.jpg".
                    if (!"primary".equalsIgnoreCase(sdcardId)) {

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                            File[] extDirs = context.getExternalMediaDirs();
                            // Without a second media dir the path stays empty; if "Android" is
                            // absent, substring gets -1, throws, and the inner catch keeps the
                            // path empty.
                            if (extDirs.length > 1) {
                                String extSdCard = extDirs[1].getAbsolutePath();
                                int index = extSdCard.indexOf("Android");
                                fullPath = extSdCard.substring(0, index) + splits[1];
                            }
                        } else {
                            fullPath = "/storage/" + sdcardId + "/" + splits[1];
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(fullPath)) {
                return fullPath;
            }


            // Throws for URIs that are not document URIs, which ends the lookup here
            DocumentsContract.getDocumentId(uri);

            String[] projection = {
                    MediaStore.Images.Media.DATA
            };

            Cursor cursor = null;
            try {
                // Last route: ask the Uri's own provider for the DATA column; the finally closes
                // the cursor even when the query throws.
                cursor = context.getContentResolver().query(uri, projection, null, null,
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    fullPath = cursor.getString(column_index);
                    cursor.close();
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        return fullPath;
    }

    @SuppressLint("NewApi")
    public static String getPathWithCursorLoader(Context context, Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Runs the loader's query synchronously on the calling thread; returns null when there is
        // no cursor or no row, and throws if DATA is missing.
        CursorLoader loader = new CursorLoader(context, uri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        if (cursor != null) {
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor.close();
            return path;
        } else
            return null;
    }

    /**
     * Same lookup as getPathWithCursorLoader but through the ContentResolver directly: null for no
     * cursor or no row.
     */
    public static String getDataColumn(Context context, Uri uriFromPath) {
        String[] projection = {
                MediaStore.Images.Media.DATA
        };
        Cursor cursor = context.getContentResolver().query(uriFromPath, projection, null, null, null);
        if (cursor == null)
            return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return path;
    }

    public static String getPathFromMediaId(Context context, Uri mediaUri) {
        String id = "";
        String path = "";
        Pattern regex = Pattern.compile("(\\d+)$");
        Matcher matcher = regex.matcher(mediaUri.toString());
        if (matcher.find()) {
            id = matcher.group();
        } else {
            return path;
        }

        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);

        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst()) {
            path = cursor.getString(columnIndex);
        }
        cursor.close();


        return path;
    }
}
