// A small replacement for the data binding runtime (androidx.databinding), which is not served here.
// The app supplies its mapper as the class androidx.databinding.DataBinderMapperImpl (a subclass of this
// one with a public no-argument constructor), which DataBindingUtil loads by name, as the real runtime
// does with the generated class of that name. It maps a layout id (and the root view, whose tag is
// "layout/<name>_0") to a new <Layout>BindingImpl.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** For layouts whose root is a merge tag: none in this app. */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        return null;
    }

    /** The layout id for a root tag such as "layout/fragment_gpa_0", or 0 if unknown. */
    public int getLayoutId(String tag) {
        return 0;
    }

    public String convertBrIdToString(int id) {
        return null;
    }
}
