/*
 * Holds one static raw HashMap, created empty, plus an empty constructor.
 */
package databinding;

import java.util.HashMap;

public abstract class DataBindingCache {
  public static final HashMap bindingCache = new HashMap<>(0);
  public DataBindingCache() {
  }
}
