package com.eldadex.pupilpath.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout item_average_row, as the data binding compiler would generate it. The
 * layout observes no fields.
 */
public abstract class ItemAverageRowBinding extends ViewDataBinding {

    protected ItemAverageRowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
