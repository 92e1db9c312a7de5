package ir.lormeto.photohide.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

public class ScreenUtils {
    /**
     * Width of one grid cell in dp.
     */
    private static final int COLUMN_WIDTH_DP = 150;
    /**
     * Largest side of a thumbnail shown in the grid, in pixels.
     */
    private static final int THUMBNAIL_SIZE = 200;

    /**
     * How many grid columns fit the screen's width.
     */
    public static int getColumnCount(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 1080 px at density 3 is 360 dp, and 360 / 150 gives 2 columns. A screen under
        // 150 dp wide gives 0.
        return (int) (metrics.widthPixels / metrics.density / COLUMN_WIDTH_DP);
    }

    /**
     * Scales a thumbnail down to fit THUMBNAIL_SIZE, keeping its proportions. Null gives null.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A bitmap that already fits is returned as is.
        if (width <= THUMBNAIL_SIZE && height <= THUMBNAIL_SIZE) {
            return bitmap;
        }
        // Example: 800x400 gives scale min(0.25, 0.5) = 0.25, so 200x100. Math.max keeps a very
        // thin side at 1 px: 10000x10 scales to 200 x round(0.2), which is 200x1.
        float scale = Math.min((float) THUMBNAIL_SIZE / width, (float) THUMBNAIL_SIZE / height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }
}
