/*
 * Maps binding indices 0 to 3 to variable-name strings in a SparseArray that is filled once when
 * the class loads.
 */
package R;

import android.util.SparseArray;

public abstract class BindingKeys {
  public static final SparseArray<String> variableNames = new SparseArray<String>(4);

  static {
    variableNames .put(0, "_all");
    variableNames .put(1, "click");
    variableNames .put(2, "scanItemResult");
    variableNames .put(3, "vm");
  }
}
