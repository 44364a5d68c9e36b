package com.dalnetro.chatsgo;

/**
 * Binding variable ids of the app's data-binding layouts (the table the data-binding compiler
 * generates; their names are in R.BindingKeys).
 */
public class BR {
  /**
   * Layouts set their click handler through this id, so it must match the id the bindings check in
   * setVariable.
   */
  public static final int click = 1;
}
