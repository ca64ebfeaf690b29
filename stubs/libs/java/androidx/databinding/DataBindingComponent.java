// A small replacement for the data binding runtime (androidx.databinding), which is not served here.
// The app declares no instance binding adapters, so the component has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
