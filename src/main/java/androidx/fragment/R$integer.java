/*
 * Holds a single integer resource ID as a static constant.
 */
package androidx.fragment;

public final class R$integer {
  public static final int status_bar_notification_info_maxnum = 0x7f0a0027;
  /**
   * The private constructor prevents instances from being created outside this class.
   */
  private R$integer() {}
}
