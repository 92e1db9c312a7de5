// Stand-in for the Android support library's GridLayoutManager (not served by Maven Central): only the members this app calls.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // Unlike the library, spanCount below 1 is not rejected.
        this.spanCount = spanCount;
    }
}
