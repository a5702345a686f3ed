/*
 * String resource ids held as static final int constants, with the values rising in the same order
 * as the alphabetical field names. Because these are compile-time constants, every user holds its
 * own copy of each number.
 */
package app.feedback;

public final class StringIds {

    /**
     * Nothing here checks a value against the app's actual resources; if one passed to
     * Context.getString matches no string resource, Android throws Resources.NotFoundException at
     * that call.
     */
    public static final int app_name = 2131820647;
    public static final int appirate__utils_remind_me = 2131820653;
    public static final int appirate_utils_message_before_appname = 2131820654;
    public static final int appirate_utils_no = 2131820655;
    public static final int com_crashlytics_android_build_id = 2131820872;
    public static final int dra_like = 2131820926;
    public static final int dra_rate_app = 2131820927;
    public static final int rate_dialog_no = 2131821739;
    public static final int rate_dialog_rate_now = 2131821740;
    public static final int rate_dialog_remind_me = 2131821741;
    public static final int rate_request_enjoy = 2131821743;
    public static final int rate_request_enjoy_not = 2131821744;
    public static final int rate_request_enjoy_yes = 2131821745;
    public static final int rate_request_feedback = 2131821746;
    public static final int rate_request_rate = 2131821747;
    public static final int rate_request_rate_no = 2131821748;
    public static final int rate_request_rate_yes = 2131821749;
    public static final int rr_enjoy = 2131821774;
    public static final int rr_enjoy_feedback = 2131821775;
    public static final int rr_enjoy_not_now = 2131821776;
    public static final int rr_enjoy_rate = 2131821777;
    public static final int rr_enjoy_sure = 2131821778;
    public static final int rr_five_star = 2131821779;
    public static final int rr_love = 2131821780;
    public static final int rr_share_love = 2131821781;
    public static final int save_image_lib_select_rate = 2131821830;
    public static final int save_image_menu_item_home = 2131821836;
    public static final int save_image_menu_item_moreapps = 2131821838;
    public static final int save_image_menu_item_share = 2131821840;
    public static final int status_bar_notification_info_overflow = 2131821919;
}
