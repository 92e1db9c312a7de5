package ir.lormeto.photohide.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import ir.lormeto.photohide.adapter.FileAdapter;
import ir.lormeto.photohide.model.MyFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Each finished task appends its result to the shared list, so list order follows completion
 * order, not position.
 */
public class ThumbnailTask extends AsyncTask<MyFile, Void, Bitmap> {

    public List<Bitmap> thumbnails = new ArrayList<>();
    MyFile file;
    int position;
    Context context;
    FileAdapter callback;

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Bitmap doInBackground(MyFile... params) {

        // Only the first file passed is used, and passing no files throws.
        return loadThumbnail(params);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        onUpdateProgress(values);
    }

    /**
     * Constructor of loader
     *
     * @param context  Activity Context
     * @param position the position of item in the listview or recycle view item
     */
    public ThumbnailTask(Context context, int position, List<Bitmap> thumbnails, FileAdapter callback) {
        this.position = position;
        this.context = context;
        this.thumbnails = thumbnails;
        this.callback = callback;
    }

    /**
     * loadThumbnail : Loads the thumbnail of the given file.
     *
     * @param params :file on which thumbnail loding is performed.
     * @return bitmap of thumbnail created.
     */
    protected Bitmap loadThumbnail(MyFile... params) {

        Bitmap thumbnail = null;
        file = params[0];

        // Anything that is not "Image", including a null type, is treated as a video.
        if (file.getFileType()!=null&&file.getFileType().equals("Image")) {
            try {
                ExifInterface ei = new ExifInterface(file.getFilePath());
                byte[] thumb = ei.getThumbnail();
                // The EXIF thumbnail is used when present, which avoids decoding the full image.
                // The result is cropped to a square with the side AppTheme.thumbnailSize.
                if (thumb != null) {

                    Bitmap prevImgBitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
                    thumbnail = ThumbnailUtils.extractThumbnail(prevImgBitmap, AppTheme.thumbnailSize, AppTheme.thumbnailSize);
                } else {
                    Bitmap prevImgBitmap = BitmapFactory.decodeFile(file.getFilePath());
                    thumbnail = ThumbnailUtils.extractThumbnail(prevImgBitmap, AppTheme.thumbnailSize, AppTheme.thumbnailSize);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {

            try {
                // A video thumbnail is not cropped to the square size used for images.
                thumbnail = ThumbnailUtils.createVideoThumbnail(file.getFilePath(),
                        MediaStore.Images.Thumbnails.MINI_KIND);

            } catch (Exception ex) {
                ex.printStackTrace();


            }
        }
        return thumbnail;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        onThumbnailLoaded(result);
    }

    /**
     * onUpdateProgress : Called on progress updates; does nothing by default.
     */
    protected void onUpdateProgress(Void... values) {

    }

    protected void onThumbnailLoaded(Bitmap bitmap) {
        if (bitmap == null) {
            // Null is still appended when loading fails, so the list grows by one entry for every
            // task.
            thumbnails.add(null);
        } else {
            thumbnails.add(ScreenUtils.resizeBitmap(bitmap));
        }
        callback.notifyDataSetChanged();
        // This calls resizeBitmap a second time only for the log line, including when the bitmap
        // is null.
        Log.e("posit:" + position, "" + ScreenUtils.resizeBitmap(bitmap));
    }

}
