/*
 * Abstract binding type for fragment_gpa that callers work with: it holds the view model and
 * leaves the setter and the view updates to FragmentGpaBindingImpl. inflate is the entry point
 * that builds a binding from the layout.
 */
package com.eldadex.pupilpath.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.ui.gpa.GPAViewModel;

/**
 * The binding of layout fragment_gpa (variable viewModel), as the data binding compiler would
 * generate it.
 */
public abstract class FragmentGpaBinding extends ViewDataBinding {

    /**
     * Marked bindable so that observers of the binding hear when the view model is replaced.
     */
    @Bindable
    protected GPAViewModel mViewModel;

    protected FragmentGpaBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable GPAViewModel viewModel);

    @Nullable
    public GPAViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentGpaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflation goes through DataBindingUtil with the default component, which asks the app's
        // mapper for the binding. When the root tag matches, the result is a
        // FragmentGpaBindingImpl.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_gpa, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
