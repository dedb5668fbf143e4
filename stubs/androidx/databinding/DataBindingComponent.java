// Stands in for the androidx data-binding runtime (androidx.databinding), which no registry here
// serves. The compiler generates this interface with getters for binding adapters; this app's
// bindings use none, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
