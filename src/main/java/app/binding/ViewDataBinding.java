package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Base of the app's data bindings: the library's ViewDataBinding with the two members that the app
 * mapper (com.dalnetro.chatsgo.DataBinderMapperImpl) calls from outside a binding, as it does the
 * bindings' construction itself, made public.
 */
public abstract class ViewDataBinding extends androidx.databinding.ViewDataBinding {
  /**
   * localFieldCount, the number of observed fields, goes unchanged to the library.
   */
  protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }

  /**
   * Forwards to the library's protected static helper, so the mapper can call it from outside a
   * subclass.
   */
  public static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
      IncludedLayouts includes, SparseIntArray viewsWithIds) {
    return androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, numBindings, includes, viewsWithIds);
  }

  /**
   * Only widens the access to public; the behaviour stays the library's.
   */
  @Override
  public void setRootTag(View view) {
    super.setRootTag(view);
  }
}
