/*
 * Holds named int constants with fixed values, one per color entry, for code that refers to them
 * by name. Each field is static final with a literal initializer, so it is a compile-time constant
 * that the Java compiler copies into every class that reads it. Changing a value here does not
 * reach those classes until they are recompiled too. No two fields share a value, and the class
 * has no methods or state beyond these constants.
 */
package unnamed;

/**
 * Declared final with no constructor of its own, so Java supplies a public no-argument one. Since
 * every field is static, an instance adds nothing and the fields are read through the class name.
 */
public final class ColorIds {
   /**
    * From here to material_grey_900 the values rise with the alphabetical order of the names but
    * skip numbers, so no value can be worked out from a neighbor: accent_material_dark follows
    * abc_secondary_text_material_light at a gap of 8, not 1.
    */
   public static final int abc_background_cache_hint_selector_material_dark = 2131099649;
   public static final int abc_background_cache_hint_selector_material_light = 2131099650;
   public static final int abc_color_highlight_material = 2131099653;
   public static final int abc_primary_text_disable_only_material_dark = 2131099658;
   public static final int abc_primary_text_disable_only_material_light = 2131099659;
   public static final int abc_primary_text_material_dark = 2131099660;
   public static final int abc_primary_text_material_light = 2131099661;
   public static final int abc_search_url_text = 2131099662;
   public static final int abc_search_url_text_normal = 2131099663;
   public static final int abc_search_url_text_pressed = 2131099664;
   public static final int abc_search_url_text_selected = 2131099665;
   public static final int abc_secondary_text_material_dark = 2131099666;
   public static final int abc_secondary_text_material_light = 2131099667;
   public static final int accent_material_dark = 2131099675;
   public static final int accent_material_light = 2131099676;
   public static final int background_floating_material_dark = 2131099679;
   public static final int background_floating_material_light = 2131099680;
   public static final int background_material_dark = 2131099681;
   public static final int background_material_light = 2131099682;
   public static final int bright_foreground_disabled_material_dark = 2131099685;
   public static final int bright_foreground_disabled_material_light = 2131099686;
   public static final int bright_foreground_inverse_material_dark = 2131099687;
   public static final int bright_foreground_inverse_material_light = 2131099688;
   public static final int bright_foreground_material_dark = 2131099689;
   public static final int bright_foreground_material_light = 2131099690;
   public static final int button_material_dark = 2131099695;
   public static final int button_material_light = 2131099696;
   public static final int cardview_dark_background = 2131099697;
   public static final int cardview_light_background = 2131099698;
   public static final int cardview_shadow_end_color = 2131099699;
   public static final int cardview_shadow_start_color = 2131099700;
   public static final int design_fab_shadow_end_color = 2131099737;
   public static final int design_fab_shadow_mid_color = 2131099738;
   public static final int design_fab_shadow_start_color = 2131099739;
   public static final int design_fab_stroke_end_inner_color = 2131099740;
   public static final int design_fab_stroke_end_outer_color = 2131099741;
   public static final int design_fab_stroke_top_inner_color = 2131099742;
   public static final int design_fab_stroke_top_outer_color = 2131099743;
   public static final int design_snackbar_background_color = 2131099745;
   public static final int dim_foreground_disabled_material_dark = 2131099746;
   public static final int dim_foreground_disabled_material_light = 2131099747;
   public static final int dim_foreground_material_dark = 2131099748;
   public static final int dim_foreground_material_light = 2131099749;
   public static final int foreground_material_dark = 2131099754;
   public static final int foreground_material_light = 2131099755;
   public static final int highlighted_text_material_dark = 2131099758;
   public static final int highlighted_text_material_light = 2131099759;
   public static final int material_blue_grey_800 = 2131099760;
   public static final int material_blue_grey_900 = 2131099761;
   public static final int material_blue_grey_950 = 2131099762;
   public static final int material_deep_teal_200 = 2131099763;
   public static final int material_deep_teal_500 = 2131099764;
   /**
    * Names sort as text, so material_grey_50 sits between grey_300 and grey_600, and its value
    * 2131099795 falls between theirs too.
    */
   public static final int material_grey_100 = 2131099793;
   public static final int material_grey_300 = 2131099794;
   public static final int material_grey_50 = 2131099795;
   public static final int material_grey_600 = 2131099796;
   public static final int material_grey_800 = 2131099797;
   public static final int material_grey_850 = 2131099798;
   public static final int material_grey_900 = 2131099799;
   /**
    * Values jump here from 2131099799 to 2131100156, then rise again in name order with gaps, such
    * as 2131100158 being skipped between primary_dark_material_light and primary_material_dark.
    */
   public static final int primary_dark_material_dark = 2131100156;
   public static final int primary_dark_material_light = 2131100157;
   public static final int primary_material_dark = 2131100159;
   public static final int primary_material_light = 2131100160;
   public static final int primary_text_default_material_dark = 2131100161;
   public static final int primary_text_default_material_light = 2131100162;
   public static final int primary_text_disabled_material_dark = 2131100163;
   public static final int primary_text_disabled_material_light = 2131100164;
   public static final int ripple_material_dark = 2131100166;
   public static final int ripple_material_light = 2131100167;
   public static final int secondary_text_default_material_dark = 2131100168;
   public static final int secondary_text_default_material_light = 2131100169;
   public static final int secondary_text_disabled_material_dark = 2131100170;
   public static final int secondary_text_disabled_material_light = 2131100171;
   public static final int switch_thumb_disabled_material_dark = 2131100172;
   public static final int switch_thumb_disabled_material_light = 2131100173;
   public static final int switch_thumb_material_dark = 2131100174;
   public static final int switch_thumb_material_light = 2131100175;
   public static final int switch_thumb_normal_material_dark = 2131100176;
   public static final int switch_thumb_normal_material_light = 2131100177;
   /**
    * These last five break the ascending run: fab_background_tint and fab_drawable_tint fall
    * between dim_foreground_material_light (2131099749) and foreground_material_dark (2131099754),
    * and the two mini_fab values fall between material_grey_900 and primary_dark_material_dark, so
    * code must not assume the fields are sorted by value.
    */
   public static final int fab_background_tint = 2131099752;
   public static final int fab_drawable_tint = 2131099753;
   public static final int mini_fab_drawable_tint = 2131100097;
   public static final int mini_fab_title_background_tint = 2131100098;
   /**
    * This is the largest value in the class, above the switch_thumb run's top value of 2131100177.
    */
   public static final int title_text_color = 2131100180;
}
