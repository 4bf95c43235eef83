// Stand-in for the androidx data binding runtime (androidx.databinding:databinding-runtime), which is not available here.
package androidx.databinding;

public interface DataBindingComponent {
}
