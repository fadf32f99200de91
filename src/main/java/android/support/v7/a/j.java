/*
 * Maps names to int values through public static final fields with no methods; each value is a
 * compile-time constant that Java copies into callers when they compile.
 */
package android.support.v7.a;

public final class j {
    public static final int abc_action_bar_home_description = 2131099648;
    /**
     * The values do not follow field order: most fields count up by one from 2131099648 to
     * 2131099660, while the two format fields, abc_search_hint and
     * abc_toolbar_collapse_description form a second run from 2131099868 to 2131099871.
     */
    public static final int abc_action_bar_home_description_format = 2131099868;
    public static final int abc_action_bar_home_subtitle_description_format = 2131099869;
    public static final int abc_action_bar_up_description = 2131099649;
    public static final int abc_action_menu_overflow_description = 2131099650;
    public static final int abc_action_mode_done = 2131099651;
    public static final int abc_activity_chooser_view_see_all = 2131099652;
    public static final int abc_activitychooserview_choose_application = 2131099653;
    public static final int abc_search_hint = 2131099870;
    public static final int abc_searchview_description_clear = 2131099654;
    public static final int abc_searchview_description_query = 2131099655;
    public static final int abc_searchview_description_search = 2131099656;
    public static final int abc_searchview_description_submit = 2131099657;
    public static final int abc_searchview_description_voice = 2131099658;
    public static final int abc_shareactionprovider_share_with = 2131099659;
    public static final int abc_shareactionprovider_share_with_application = 2131099660;
    public static final int abc_toolbar_collapse_description = 2131099871;
}
