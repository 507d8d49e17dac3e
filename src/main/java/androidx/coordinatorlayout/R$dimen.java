/*
 * Holds int identifiers for dimension resources, one public static final field each, so code can
 * pass a constant key to resource lookups. Each value is a constant expression, so Java inlines it
 * into callers, and changing a number here only takes effect once the callers are recompiled.
 */
package androidx.coordinatorlayout;

public final class R$dimen {
    /**
     * These seven IDs run one after another from 2131165264 to 2131165270. Each name carries the
     * same number in every R$dimen class shown.
     */
    public static final int compat_button_inset_horizontal_material = 2131165264;
    public static final int compat_button_inset_vertical_material = 2131165265;
    public static final int compat_button_padding_horizontal_material = 2131165266;
    public static final int compat_button_padding_vertical_material = 2131165267;
    public static final int compat_control_corner_material = 2131165268;
    public static final int compat_notification_large_icon_max_height = 2131165269;
    public static final int compat_notification_large_icon_max_width = 2131165270;

    /**
     * A second unbroken run of fifteen IDs, 2131165378 through 2131165392, sits apart from the
     * compat run above.
     */
    public static final int notification_action_icon_size = 2131165378;
    public static final int notification_action_text_size = 2131165379;
    public static final int notification_big_circle_margin = 2131165380;
    public static final int notification_content_margin_start = 2131165381;
    public static final int notification_large_icon_height = 2131165382;
    public static final int notification_large_icon_width = 2131165383;
    public static final int notification_main_column_padding_top = 2131165384;
    public static final int notification_media_narrow_margin = 2131165385;
    public static final int notification_right_icon_size = 2131165386;
    public static final int notification_right_side_padding_top = 2131165387;
    public static final int notification_small_icon_background_padding = 2131165388;
    public static final int notification_small_icon_size_as_large = 2131165389;
    public static final int notification_subtext_size = 2131165390;
    public static final int notification_top_pad = 2131165391;
    public static final int notification_top_pad_large_text = 2131165392;

    /**
     * The constructor is private, so the class is never instantiated and callers read the
     * constants statically.
     */
    private R$dimen() {
    }
}
