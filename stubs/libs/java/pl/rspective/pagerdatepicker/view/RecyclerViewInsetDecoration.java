// A small replacement for PagerDatePicker's RecyclerViewInsetDecoration (pl.rspective.pagerdatepicker),
// since that library is not served here: an equal inset on every side of each item.
package pl.rspective.pagerdatepicker.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewInsetDecoration extends RecyclerView.ItemDecoration {

    private final int insets;

    public RecyclerViewInsetDecoration(Context context, @DimenRes int insetsRes) {
        insets = context.getResources().getDimensionPixelSize(insetsRes);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(insets, insets, insets, insets);
    }
}
