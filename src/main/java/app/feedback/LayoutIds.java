/*
 * Layout resource ids held as static final int constants. Code that uses them compiles in a copy
 * of the number, so changing a value here only reaches those callers once they are recompiled.
 */
package app.feedback;

public final class LayoutIds {

    public static final int app_rate = 2131492913;
    public static final int custom_dialog = 2131492917;
    public static final int integrated_rating_request = 2131492961;
    public static final int notification_action = 2131493008;
    public static final int notification_action_tombstone = 2131493009;
    public static final int notification_template_custom_big = 2131493016;
    public static final int notification_template_icon_group = 2131493017;
    public static final int notification_template_part_chronometer = 2131493021;
    public static final int notification_template_part_time = 2131493022;
    public static final int rate_layout = 2131493042;
}
