// Stand-in for the Android support library's RecyclerView (not served by Maven Central): only the members this app calls.
// A ScrollView holding a vertical list of rows; each row holds one cell per column (see GridLayoutManager).
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    private final LinearLayout list;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private final State state = new State();
    private LayoutManager layoutManager;
    private Adapter<?> adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        rebuild();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        rebuild();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        holders.clear();
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebuild();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Every change rebuilds the whole list, so the hint is not needed.
    }

    public int getChildAdapterPosition(View child) {
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).itemView == child) {
                return i;
            }
        }
        return -1;
    }

    // Lays out every item again: one holder per position (kept between rebuilds), bound, wrapped in a cell.
    void rebuild() {
        // Every item is created, bound and laid out in one pass, with no view recycling. The
        // library's RecyclerView binds only the holders that are on screen.
        list.removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
        }
        for (int position = holders.size(); position < count; position++) {
            holders.add(adapter.createHolder(this));
        }
        int columns = layoutManager instanceof GridLayoutManager
                ? Math.max(1, ((GridLayoutManager) layoutManager).spanCount) : 1;
        LinearLayout row = null;
        for (int position = 0; position < count; position++) {
            View item = holders.get(position).itemView;
            adapter.bindHolder(holders.get(position), position);
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            FrameLayout cell = new FrameLayout(getContext());
            Rect offsets = new Rect();
            for (ItemDecoration decoration : decorations) {
                Rect rect = new Rect();
                decoration.getItemOffsets(rect, item, this, state);
                offsets.left += rect.left;
                offsets.top += rect.top;
                offsets.right += rect.right;
                offsets.bottom += rect.bottom;
            }
            cell.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
            cell.addView(item);
            if (position % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(columns);
                list.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void notifyDataSetChanged() {
            if (recyclerView != null) {
                // This rebuilds at once, inside the call. The library instead schedules a new
                // layout pass.
                recyclerView.rebuild();
            }
        }

        VH createHolder(ViewGroup parent) {
            // viewType is always 0 in this stub. The library passes getItemViewType(position)
            // here.
            return onCreateViewHolder(parent, 0);
        }

        @SuppressWarnings("unchecked")
        void bindHolder(ViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class ItemDecoration {

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
    }

    public abstract static class LayoutManager {
    }
}
