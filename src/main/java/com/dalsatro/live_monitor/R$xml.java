/*
 * Gives each XML resource an int ID: high bits 0x7f14, then entries 0 to 7 in ASCII name order.
 */
package com.dalsatro.live_monitor;

//AUTO GENERATED, DO NOT MODIFY
public final class R$xml {
private R$xml() {}
  public static final int file_paths = 0x7f140000;
  public static final int network_config = 0x7f140001;
  public static final int standalone_badge = 0x7f140002;
  public static final int standalone_badge_gravity_bottom_end = 0x7f140003;
  public static final int standalone_badge_gravity_bottom_start = 0x7f140004;
  public static final int standalone_badge_gravity_top_start = 0x7f140005;
  public static final int standalone_badge_offset = 0x7f140006;
  /**
   * Last of eight entries, 0x0007; a new name sorting after it would take 0x7f140008.
   */
  public static final int util_code_provider_paths = 0x7f140007;
}
