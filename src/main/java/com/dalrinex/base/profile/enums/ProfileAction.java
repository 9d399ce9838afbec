package com.dalrinex.base.profile.enums;

import android.content.res.Resources;

import com.dalrinex.base.R;

/**
 * Lists the entries of the profile menu. Each constant carries a title string resource, an icon
 * drawable resource, and whether the user must be signed in to use it. isDivider picks out three
 * section-header constants by identity. The flags are fixed per constant, and nothing is computed
 * at runtime except the title lookup through Resources.
 */
public enum ProfileAction {
    /**
     * NONE and the three DIVIDER constants have icon 0, meaning no drawable, and do not require
     * sign-in.
     */
    NONE(R.string.profile_none, 0, false),
    DIVIDER_TOOLS(R.string.profile_divider_tools, 0, false),
    DIVIDER_PERSONAL(R.string.profile_divider_personal, 0, false),
    DIVIDER_MYACTIVITY(R.string.profile_divider_myactivity, 0, false),
    SIGN_IN_QUICK(R.string.sign_in_with_email, R.drawable.vector_profile_email, false),
    SIGN_IN_QUICK_PHONE(R.string.sign_in_with_phone, R.drawable.vector_profile_phone, false),
    SIGN_IN_USERNAME(R.string.sign_in_with_username, R.drawable.vector_profile_sign_in, false),
    /**
     * Icons are shared between constants: SIGN_IN_USERNAME and SIGN_IN share one, TASKS and
     * SERMON_NOTES share one, and ATTENDANCE, DGROUPS and SELF_CHECK_IN share one. So the icon
     * cannot tell these actions apart.
     */
    SIGN_IN(R.string.profile_sign_in, R.drawable.vector_profile_sign_in, false),
    SIGN_OUT(R.string.profile_sign_out, R.drawable.vector_profile_sign_out, false),
    CREATE_ACCOUNT(R.string.profile_create_account, R.drawable.vector_profile_create_account, false),
    FORGOT_PASSWORD(R.string.profile_forgot_password, R.drawable.vector_profile_forgot_password, false),
    LOCATION(R.string.profile_location, R.drawable.vector_profile_location, false),
    SETTINGS(R.string.profile_settings, R.drawable.vector_profile_settings, false),
    /**
     * Ten constants require sign-in: INFORMATION through TASKS, then DGROUPS, SELF_CHECK_IN and
     * TICKETING. SERMON_NOTES and PRAYER_REQUEST in the same block do not.
     */
    INFORMATION(R.string.profile_profile, R.drawable.vector_profile_information, true),
    FAMILY(R.string.profile_family_members, R.drawable.vector_profile_family, true),
    GIVING(R.string.profile_giving, R.drawable.vector_profile_giving, true),
    INVOLVEMENT(R.string.profile_involvements, R.drawable.vector_profile_involvement, true),
    PEOPLE_SEARCH(R.string.profile_people_search, R.drawable.vector_profile_people_search, true),
    ATTENDANCE(R.string.profile_attendance, R.drawable.vector_profile_attendance, true),
    TASKS(R.string.profile_tasks, R.drawable.vector_profile_tasks, true),
    SERMON_NOTES(R.string.profile_my_notes, R.drawable.vector_profile_tasks, false),
    DGROUPS(R.string.profile_dgroups, R.drawable.vector_profile_attendance, true),
    SELF_CHECK_IN(R.string.profile_self_check_in, R.drawable.vector_profile_attendance, true),
    TICKETING(R.string.profile_ticketing, R.drawable.ic_tickets, true),
    PRAYER_REQUEST(R.string.profile_prayer_request,R.drawable.ic_pray,false)
    ;

    /**
     * Resource ID for the title; getTitleString resolves it through the Resources it is given.
     */
    private final int titleID;
    /**
     * Drawable resource ID, or 0 when the constant has no icon.
     */
    private final int iconID;
    private final boolean requiresSignIn;

    ProfileAction(int titleID, int iconID, boolean requiresSignIn) {
        this.titleID = titleID;
        this.iconID = iconID;
        this.requiresSignIn = requiresSignIn;
    }

    public int getIconID() {
        return iconID;
    }

    public int getTitleID() {
        return titleID;
    }

    public String getTitleString(Resources resources) {
        return resources.getString(titleID);
    }

    /**
     * Divider status is not a constructor argument, so any new divider constant must also be added
     * to this check.
     */
    public boolean isDivider() {
        return this == DIVIDER_TOOLS || this == DIVIDER_PERSONAL || this == DIVIDER_MYACTIVITY;
    }

    public boolean requiresSignIn() {
        return requiresSignIn;
    }
}
