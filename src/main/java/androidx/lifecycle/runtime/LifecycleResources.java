/*
 * Holds a single mutable int resource identifier in a nested class that cannot be instantiated.
 */
package androidx.lifecycle.runtime;

public final class LifecycleResources {
    private LifecycleResources() {}

    public static final class id {
        private id() {}

        public static int view_tree_lifecycle_owner = 2131231610;
    }
}
