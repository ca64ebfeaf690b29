// A small replacement for PagerDatePicker (pl.rspective.pagerdatepicker), which is not served here:
// an item decoration that puts the same inset, a dimension resource, on all four sides of each item.
package pl.rspective.pagerdatepicker.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewInsetDecoration extends RecyclerView.ItemDecoration {
    private final int insets;

    public RecyclerViewInsetDecoration(Context context, int insetsDimenRes) {
        insets = context.getResources().getDimensionPixelSize(insetsDimenRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(insets, insets, insets, insets);
    }
}
