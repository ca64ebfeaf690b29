/*
 * Maps this app's two data binding layouts to their bindings and back, and names the binding
 * variables. getDataBinder builds a binding only when both the layout id and the root's tag match,
 * and getLayoutId turns a tag back into its layout id.
 */
package com.eldadex.pupilpath;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.eldadex.pupilpath.databinding.FragmentGpaBindingImpl;
import com.eldadex.pupilpath.databinding.ItemAverageRowBindingImpl;

/**
 * Maps this app's data binding layouts to their bindings, as the data binding compiler would
 * generate it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // A known layout also needs the tag on its root. For example, fragment_gpa with tag
        // "layout/fragment_gpa_0" yields a FragmentGpaBindingImpl, while the same id with tag null
        // falls through to the exception below.
        if (layoutId == R.layout.fragment_gpa && "layout/fragment_gpa_0".equals(tag)) {
            return new FragmentGpaBindingImpl(component, view);
        }
        if (layoutId == R.layout.item_average_row && "layout/item_average_row_0".equals(tag)) {
            return new ItemAverageRowBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_gpa || layoutId == R.layout.item_average_row) {
            throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
        }
        // A layout id not listed here gives null rather than an exception.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // This form takes several root views and returns null for every layout id.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/fragment_gpa_0".equals(tag)) {
            return R.layout.fragment_gpa;
        }
        if ("layout/item_average_row_0".equals(tag)) {
            return R.layout.item_average_row;
        }
        // 0 means the tag names neither of these layouts.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        switch (localId) {
            case BR._all:
                return "_all";
            case BR.viewModel:
                return "viewModel";
            default:
                // Any id other than the two in BR has no name.
                return null;
        }
    }
}
