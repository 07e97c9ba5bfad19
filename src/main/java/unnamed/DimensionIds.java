/*
 * Holds named int compile-time constants, one per dimension entry, which the compiler copies into
 * any class that reads them, so a changed value needs those classes rebuilt. Values are unique and
 * rise through the file in name order.
 */
package unnamed;

public final class DimensionIds {
   /**
    * The first seven values are consecutive, 2131165270 through 2131165276; the next entry jumps
    * to 2131165329.
    */
   public static final int compat_button_inset_horizontal_material = 2131165270;
   public static final int compat_button_inset_vertical_material = 2131165271;
   public static final int compat_button_padding_horizontal_material = 2131165272;
   public static final int compat_button_padding_vertical_material = 2131165273;
   public static final int compat_control_corner_material = 2131165274;
   public static final int compat_notification_large_icon_max_height = 2131165275;
   public static final int compat_notification_large_icon_max_width = 2131165276;
   /**
    * The fastscroll and item_touch_helper groups each run consecutively, with a gap of 8 between
    * them.
    */
   public static final int fastscroll_default_thickness = 2131165329;
   public static final int fastscroll_margin = 2131165330;
   public static final int fastscroll_minimum_range = 2131165331;
   public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165339;
   public static final int item_touch_helper_swipe_escape_max_velocity = 2131165340;
   public static final int item_touch_helper_swipe_escape_velocity = 2131165341;
   /**
    * From here to the end the values are consecutive, 2131165598 through 2131165612, fifteen
    * entries in all.
    */
   public static final int notification_action_icon_size = 2131165598;
   public static final int notification_action_text_size = 2131165599;
   public static final int notification_big_circle_margin = 2131165600;
   public static final int notification_content_margin_start = 2131165601;
   public static final int notification_large_icon_height = 2131165602;
   public static final int notification_large_icon_width = 2131165603;
   public static final int notification_main_column_padding_top = 2131165604;
   public static final int notification_media_narrow_margin = 2131165605;
   public static final int notification_right_icon_size = 2131165606;
   public static final int notification_right_side_padding_top = 2131165607;
   public static final int notification_small_icon_background_padding = 2131165608;
   public static final int notification_small_icon_size_as_large = 2131165609;
   public static final int notification_subtext_size = 2131165610;
   public static final int notification_top_pad = 2131165611;
   public static final int notification_top_pad_large_text = 2131165612;
}
