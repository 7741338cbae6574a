/*
 * Holds only static final int constants, one per name, with no methods or state. As constant
 * variables, their values are copied into each class that reads them, so an edited value takes
 * effect there only after those classes are rebuilt too.
 */
package unnamed;

public final class CompatResourceIds {

  /**
   * The two browser_actions constants form their own run of consecutive values, separate from the
   * groups below.
   */
  public static final int browser_actions_context_menu_max_width = 2131099734;

  public static final int browser_actions_context_menu_min_padding = 2131099735;

  /**
   * Within this group each value is one higher than the one above it, and the notification group
   * below steps the same way.
   */
  public static final int compat_button_inset_horizontal_material = 2131099747;
  public static final int compat_button_inset_vertical_material = 2131099748;
  public static final int compat_button_padding_horizontal_material = 2131099749;
  public static final int compat_button_padding_vertical_material = 2131099750;
  public static final int compat_control_corner_material = 2131099751;
  public static final int compat_notification_large_icon_max_height = 2131099752;
  public static final int compat_notification_large_icon_max_width = 2131099753;
  public static final int notification_action_icon_size = 2131100082;
  public static final int notification_action_text_size = 2131100083;
  public static final int notification_big_circle_margin = 2131100084;
  public static final int notification_content_margin_start = 2131100085;
  public static final int notification_large_icon_height = 2131100086;
  public static final int notification_large_icon_width = 2131100087;
  public static final int notification_main_column_padding_top = 2131100088;
  public static final int notification_media_narrow_margin = 2131100089;
  public static final int notification_right_icon_size = 2131100090;
  public static final int notification_right_side_padding_top = 2131100091;
  public static final int notification_small_icon_background_padding = 2131100092;
  public static final int notification_small_icon_size_as_large = 2131100093;
  public static final int notification_subtext_size = 2131100094;
  public static final int notification_top_pad = 2131100095;
  public static final int notification_top_pad_large_text = 2131100096;

}
