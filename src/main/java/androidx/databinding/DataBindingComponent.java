/*
 * The interface that Android's data-binding build writes for every app, with one getter per
 * binding-adapter class that has instance methods; this app's bindings use static adapters only, so
 * it has no members.
 */
package androidx.databinding;

/**
 * Empty, so bindings here take null wherever a component is expected.
 */
public interface DataBindingComponent {
}
