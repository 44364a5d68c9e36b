/*
 * Builds, once at class load, a lookup from eleven layout tag strings to int resource ids. Each
 * tag ends in _0, and no two tags share an id.
 */
package R;

import java.util.HashMap;

public abstract class LayoutIds {
  // Maps data-binding layout tags to their layout resource ids.
  public static final HashMap<String, Integer> sKeys = new HashMap<>(11);

  static {
    // Capacity 11 rounds up to a 16-slot table with a resize threshold of 12, so these eleven puts
    // never rehash. Looking up any tag not put here returns null.
    sKeys.put("layout/activity_authorize_0", 2131427358);
    sKeys.put("layout/activity_basic_data_scan_0", 2131427359);
    sKeys.put("layout/activity_basic_transfer_0", 2131427360);
    sKeys.put("layout/activity_basic_transfer_complete_0", 2131427361);
    sKeys.put("layout/activity_connect_guide_0", 2131427362);
    sKeys.put("layout/activity_connect_test_0", 2131427363);
    sKeys.put("layout/activity_receive_authorize_0", 2131427368);
    sKeys.put("layout/activity_receive_connect_guide_0", 2131427369);
    sKeys.put("layout/item_authorize_0", 2131427410);
    sKeys.put("layout/item_scan_0", 2131427412);
    sKeys.put("layout/item_send_0", 2131427413);
  }
}
