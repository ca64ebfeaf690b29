/*
 * Keeps the views of fragment_gpa in step with a GPAViewModel through one dirty flag. Setting the
 * view model, invalidating, or any change in a registered field sets the flag and asks for a
 * rebind. executeBindings then clears the flag, re-registers the seven observable fields and
 * pushes their current values into the views. Every read or write of the flag is synchronized on
 * the binding.
 */
package com.eldadex.pupilpath.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import com.eldadex.pupilpath.BR;
import com.eldadex.pupilpath.ui.gpa.GPAViewModel;

/**
 * Binds fragment_gpa to its GPAViewModel: the texts, the two coloured backgrounds (through
 * GPAViewModel.setbgColor, the app:BgColor adapter) and the loading indicator. Each observable
 * field the layout reads is registered, so a change of any of them rebinds the views.
 */
public class FragmentGpaBindingImpl extends FragmentGpaBinding {

    @NonNull
    private final LinearLayout gpaLayout;
    @NonNull
    private final TextView gpaText;
    @NonNull
    private final TextView gpaDetailsText;
    @NonNull
    private final LinearLayout gradeLayout;
    @NonNull
    private final TextView gradeText;
    @NonNull
    private final TextView gradeDetailsText;
    @NonNull
    private final ProgressBar loading;

    private boolean dirty;

    public FragmentGpaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 8 views by their binding tags. Indexes 1 to 7 are the views kept in
        // the fields below; index 0 is not kept.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, null));
    }

    private FragmentGpaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable fields this binding watches: slots 0 to 6 in
        // executeBindings.
        super(bindingComponent, root, 7);
        this.gpaLayout = (LinearLayout) bindings[1];
        this.gpaText = (TextView) bindings[2];
        this.gpaDetailsText = (TextView) bindings[3];
        this.gradeLayout = (LinearLayout) bindings[4];
        this.gradeText = (TextView) bindings[5];
        this.gradeDetailsText = (TextView) bindings[6];
        this.loading = (ProgressBar) bindings[7];
        // The binding tags are cleared before setRootTag, so the root ends up tagged with this
        // binding rather than with a layout tag.
        for (int i = 0; i < bindings.length; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        // Forces the first executeBindings, so the views show the view model's values, or nulls,
        // from the start.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == BR.viewModel) {
            setViewModel((GPAViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable GPAViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            dirty = true;
        }
        // Notifies listeners on the binding itself, then schedules the rebind that reads the new
        // model's fields.
        notifyPropertyChanged(BR.viewModel);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        // Returning true for any slot makes the base class request a rebind; all seven registered
        // fields feed views.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared before the fields are read, so a field that changes during this
            // pass sets it again and gets another pass.
            dirty = false;
        }
        GPAViewModel viewModel = mViewModel;
        ObservableField<String> gpa = viewModel != null ? viewModel.getGpa() : null;
        ObservableField<String> gpaDetails = viewModel != null ? viewModel.getGpaDetails() : null;
        ObservableField<String> grade = viewModel != null ? viewModel.getGrade() : null;
        ObservableField<String> gradeDetails = viewModel != null ? viewModel.getGradeDetails() : null;
        ObservableField<Integer> gpaBgcolor = viewModel != null ? viewModel.getGpaBgcolor() : null;
        ObservableField<Integer> gradeBgColor = viewModel != null ? viewModel.getGradeBgColor() : null;
        ObservableField<Boolean> isLoading = viewModel != null ? viewModel.isLoading() : null;
        // Each slot holds one field's listener. Passing a different field moves the listener, and
        // passing null, as happens with no view model, drops it.
        updateRegistration(0, gpa);
        updateRegistration(1, gpaDetails);
        updateRegistration(2, grade);
        updateRegistration(3, gradeDetails);
        updateRegistration(4, gpaBgcolor);
        updateRegistration(5, gradeBgColor);
        updateRegistration(6, isLoading);

        gpaText.setText(gpa != null ? gpa.get() : null);
        gpaDetailsText.setText(gpaDetails != null ? gpaDetails.get() : null);
        gradeText.setText(grade != null ? grade.get() : null);
        gradeDetailsText.setText(gradeDetails != null ? gradeDetails.get() : null);
        // safeUnbox turns a missing value into 0 for colours and false for loading. With no view
        // model, both layouts get colour 0 and the progress bar is GONE.
        GPAViewModel.setbgColor(gpaLayout, safeUnbox(gpaBgcolor != null ? gpaBgcolor.get() : null));
        GPAViewModel.setbgColor(gradeLayout, safeUnbox(gradeBgColor != null ? gradeBgColor.get() : null));
        loading.setVisibility(safeUnbox(isLoading != null ? isLoading.get() : null) ? View.VISIBLE : View.GONE);
    }
}
