/*
 * Stand-in for androidx.databinding:databinding-runtime (not served by the registry), written for this
 * app: only the members its generated-style bindings call. In the real library this interface is
 * generated per app with one getter per binding-adapter class; this app's bindings use static adapters
 * only, so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
