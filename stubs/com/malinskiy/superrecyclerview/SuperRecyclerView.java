// Stand-in for SuperRecyclerView (com.malinskiy:superrecyclerview, not served by Maven Central): only the members this app calls.
package com.malinskiy.superrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SuperRecyclerView extends FrameLayout {

    private final RecyclerView recyclerView;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes such as the empty and progress layouts are ignored here, while the real
     * view inflates those around its RecyclerView.
     */
    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }
}
