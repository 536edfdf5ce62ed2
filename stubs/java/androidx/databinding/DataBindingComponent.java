// Stand-in for the androidx.databinding runtime, which no registry reachable here serves.
// The app's bindings use no binding adapters, so the component has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
