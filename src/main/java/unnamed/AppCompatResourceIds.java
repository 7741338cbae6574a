/*
 * Holds two static final int constants, copied into every class that reads them.
 */
package unnamed;

public final class AppCompatResourceIds {
  public static final int abc_action_bar_embed_tabs = 2130968576;

  public static final int abc_config_actionMenuItemAllCaps = 2130968577;
}
