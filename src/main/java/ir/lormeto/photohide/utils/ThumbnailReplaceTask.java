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
 * Unlike ThumbnailTask, this writes its result back at its own position, so position must be a
 * valid index in the list.
 */
public class ThumbnailReplaceTask extends AsyncTask<MyFile, Void, Bitmap> {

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
    public ThumbnailReplaceTask(Context context, int position, List<Bitmap> thumbnails, FileAdapter callback) {
        this.context = context;
        this.position = position;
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

        // As in ThumbnailTask, anything that is not "Image", including a null type, is a video.
        if (file.getFileType() != null && file.getFileType().equals("Image")) {
            try {
                ExifInterface ei = new ExifInterface(file.getFilePath());
                byte[] thumb = ei.getThumbnail();
                // This prefers the embedded EXIF thumbnail and crops it to a square with the side
                // AppTheme.thumbnailSize.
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
                // A decoding failure leaves the thumbnail null, and null is then stored at this
                // position.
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
        replaceThumbnail(result);
    }

    /**
     * onUpdateProgress : Called on progress updates; does nothing by default.
     */
    protected void onUpdateProgress(Void... values) {

    }

    /**
     * The entry is removed and then inserted at the same index, so the list size stays the same
     * and other positions don't shift.
     */
    protected void replaceThumbnail(Bitmap bitmap) {
        if (bitmap == null) {
            thumbnails.remove(position);
            thumbnails.add(position, null);
        } else {
            thumbnails.remove(position);
            thumbnails.add(position, ScreenUtils.resizeBitmap(bitmap));
        }
        callback.notifyDataSetChanged();
        // resizeBitmap is called again only to build the log message.
        Log.e("posit:" + position, "" + ScreenUtils.resizeBitmap(bitmap));
    }

}
