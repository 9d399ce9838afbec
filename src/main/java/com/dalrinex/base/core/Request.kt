/*
 * Defines the app's server endpoints as enum constants. Each constant holds an action key, a path,
 * and flags for POST, host prefixing, authentication and a PHPStorm option. A path is either a
 * full https URL built from Common.baseURL, a relative "/..." path, or a "%s" template that is
 * filled in at call time. Callers read the path through getPath and read the flags through the
 * accessor functions. The `${Common.baseURL}` templates are evaluated once, when the enum class
 * initializes, so a later change to Common.baseURL does not change paths already built.
 */
package com.dalrinex.base.core

/**
 * The constructor keeps action, path and the three trailing flags private, so outside code reaches
 * them only through group, getPath and the accessors; usePHPStorm is false whenever a constant
 * leaves out the sixth argument.
 */
enum class Request(private val action: String, private val path:String, val isPost:Boolean, private val useHost:Boolean, private val useAuth:Boolean, private val usePHPStorm: Boolean = false) {

    /**
     * Full-URL constants like these set useHost to false, while every "/..." path below sets it to
     * true, so useHost tracks whether the path is relative.
     */
    HERO_ACTIONS("hero_actions", "https://${Common.baseURL}/api/actions",true, false, false),
    HERO_IMAGES("hero_images", "https://${Common.baseURL}/api/headers",true, false, false),
    LOCATIONS("locations", "https://${Common.baseURL}/api/locations",true, false, false),
    MEDIA("media", "https://${Common.baseURL}/api/media",true, false, false),
    MESSAGES("messages", "https://${Common.baseURL}/api/messages",true, false, false),
    OPTIONS("options", "https://${Common.baseURL}/api/options",true, false, false),
    SETTINGS("settings", "https://${Common.baseURL}/api/settings",true, false, false),
    INSTANCE_ID("instance_id", "https://${Common.baseURL}/api/instance",true, false, false),


	/**
	 * The dgroups read and write endpoints are full URLs like the ones above, but they set useAuth
	 * to true.
	 */
	PR_COMMON_STATS("status_read", "https://${Common.baseURL}/api/v2/dgroups/read/common/status", true, false, true),
	PR_COURSE_LIST("course_list", "https://${Common.baseURL}/api/v2/dgroups/read/course/list", true, false, true),
	PR_GROUP_LIST("group_list", "https://${Common.baseURL}/api/v2/dgroups/read/group/list", true, false, true),
	PR_GROUP_TYPES("group_types", "https://${Common.baseURL}/api/v2/dgroups/read/group/types", true, false, true),
	PR_MEETING_NOTES("notes_read", "https://${Common.baseURL}/api/v2/dgroups/read/meeting/notes", true, false, true),
	PR_PERSON_DETAILS("person_details", "https://${Common.baseURL}/api/v2/dgroups/read/person/details", true, false, true),
	PR_PERSON_WAITING("person_waiting", "https://${Common.baseURL}/api/v2/dgroups/read/person/waiting", true, false, true),

	PW_MEETING_COMPLETE("complete_write", "https://${Common.baseURL}/api/v2/dgroups/write/meeting/complete", true, false, true), 
	PW_GROUP_CREATE("group_create", "https://${Common.baseURL}/api/v2/dgroups/write/group/create", true, false, true),
	PW_GROUP_INVITE("group_invite", "https://${Common.baseURL}/api/v2/dgroups/write/group/invite", true, false, true),
	PW_GROUP_ACCEPT("group_accept", "https://${Common.baseURL}/api/v2/dgroups/write/group/accept", true, false, true),
	PW_GROUP_START("group_start", "https://${Common.baseURL}/api/v2/dgroups/write/group/start", true, false, true),
	PW_MEETING_NOTES("notes_write", "https://${Common.baseURL}/api/v2/dgroups/write/meeting/notes", true, false, true),
	PW_MEETING_ANSWER("answer_write", "https://${Common.baseURL}/api/v2/dgroups/write/meeting/answer", true, false, true),
	PW_MEETING_HIGHLIGHT("highlight_write", "https://${Common.baseURL}/api/v2/dgroups/write/meeting/highlight", true, false, true),
	PW_MEETING_DETAILS("meeting_details_write", "https://${Common.baseURL}/api/v2/dgroups/write/meeting/details", true, false, true),
	PW_PERSON_AVAILABILITY("write_availability", "https://${Common.baseURL}/api/v2/dgroups/write/person/availability", true, false, true),
	PW_PERSON_LANGUAGE("write_language", "https://${Common.baseURL}/api/v2/dgroups/write/person/language", true, false, true),
	PW_PERSON_WAITING_LIST("write_waiting_list", "https://${Common.baseURL}/api/v2/dgroups/write/person/waiting", true, false, true),

	PD_MEETING_ANSWER("answer_delete", "https://${Common.baseURL}/api/v2/dgroups/delete/meeting/answer", true, false, true),


	/** === AUTHORIZE === */
	AUTHORIZE("authorize", "/MobileAPIv2/Authenticate", true, true, true),
	AUTHORIZE_SET_PIN("authorize_set_pin", "/MobileAPIv2/SetDevicePIN", true, true, true),
	QUICK_SIGN_IN_REQUEST("quick_sign_in_request", "/MobileAPIv2/QuickSignIn", true, true, true),
	/**
	 * This constant reuses the action "quick_sign_in_request" from QUICK_SIGN_IN_REQUEST, so both
	 * get the group "group_quick_sign_in_request".
	 */
	QUICK_SIGN_IN_USERS("quick_sign_in_request", "/MobileAPIv2/QuickSignInUsers", true, true, true),
	QUICK_SIGN_IN_CREATE_USER("quick_sign_in_create_user", "/MobileAPIv2/QuickSignInCreateUser", true, true, true),

	/**
	 * FORGOT_PASSWORD is relative, so useHost is true, but useAuth is false.
	 */
	FORGOT_PASSWORD("forgot_password", "/Account/ForgotPassword", true, true, false),

	/** === ATTENDANCE === */
	ATTENDANCE_REFRESH_ORGANIZATIONS("attendance_refresh_organization", "/MobileAPIv2/FetchOrgs", true, true, true),
	ATTENDANCE_REFRESH_ROLL("attendance_refresh_roll", "/MobileAPIv2/FetchOrgRollList", true, true, true),
	ATTENDANCE_HEADCOUNT("attendance_headcount", "/MobileAPIv2/RecordHeadcount", true, true, true),
	ATTENDANCE_MEETING_CATEGORY("attendance_meeting_category", "/MobileAPIv2/RecordMeetingCategory", true, true, true),
	ATTENDANCE_DROP_JOIN("attendance_drop_join", "/MobileAPIv2/JoinOrg", true, true, true),
	/**
	 * The four RecordAttend constants share one path but have different actions, so each gets its
	 * own group, such as "group_attendance_add_guest".
	 */
	ATTENDANCE_ADD_GUEST("attendance_add_guest" , "/MobileAPIv2/RecordAttend", true, true, true),
	ATTENDANCE_RECORD_ATTEND("attendance_record_attend" , "/MobileAPIv2/RecordAttend", true, true, true),
	ATTENDANCE_RECORD_ATTEND_GUEST("attendance_record_attend_guest" , "/MobileAPIv2/RecordAttend", true, true, true),
	ATTENDANCE_RECORD_ATTEND_MEMBER("attendance_record_attend_member" , "/MobileAPIv2/RecordAttend", true, true, true),

	AUTHENTICATED_LINK("authenticated_link", "/MobileAPIv2/AuthenticatedLink", true, true, true),

	/**
	 * The whole path is a "%s" template, so getPath(arrayOf(u)) returns u unchanged; with no
	 * substitutes, getPath returns the literal "%s". isPost is false here.
	 */
	EVENTS("events", "%s", false, false, false),

	GIVING_LINK("giving_link", "/MobileAPIv2/GivingLink", true, true, true),
	GIVING_LINK_ONE_TIME("giving_link_one_time", "/MobileAPIv2/OneTimeGivingLink", true, true, true),
	/**
	 * IMAGE uses the same "%s" pattern as EVENTS, so its address comes entirely from the
	 * substitute passed to getPath.
	 */
	IMAGE("image", "%s", false, false, false),

	/** === HOME ACTIONS ** */
	HOME_ACTIONS("home_actions", "/MobileAPIList/HomeActions", true, true, false),

	/** === MAP ACTIONS ** */
	MAP_INFO("map_info", "https://${Common.baseURL}/api/v2/design/read/maps/list", true, false, false),

	/** === PEOPLE ** */
	PERSON_ADD("person_add", "/MobileAPIv2/AddPerson", true, true, true),
	PERSON_CREATE_LISTS("person_create_lists", "/MobileAPIv2/SystemLists", true, true, true),
	PERSON_EDIT("person_edit", "/MobileAPIv2/UpdatePerson", true, true, true),
	PERSON_FETCH("person_fetch", "/MobileAPIv2/FetchPerson", true, true, true),
	PERSON_FETCH_EXTENDED("person_extended_fetch", "/MobileAPIv2/FetchPersonExtended", true, true, true),
	PERSON_IMAGE_FETCH("person_image_fetch", "/MobileAPIv2/FetchImage", true, true, true),
	PERSON_IMAGE_UPLOAD("person_image_upload", "/MobileAPIv2/SaveImage", true, true, true),
	PEOPLE_SEARCH("people_search", "/MobileAPIv2/FetchPeople", true, true, true),

	/** === PROFILE === */
	PROFILE_CREATE_ACCOUNT("profile_create_account", "/MobileAPIv2/CreateUser", true, true, true),
	PROFILE_CREATE_ACCOUNT_QUICK("profile_create_account_quick", "/MobileAPIv2/QuickCreateUser", true, true, true),
	PROFILE_GIVING_HISTORY("profile_giving_history", "/MobileAPIv2/FetchGivingHistory", true, true, true),
	PROFILE_GIVING_SUMMARY("profile_giving_summary", "/MobileAPIv2/FetchGivingSummary", true, true, true),

	/** === REGISTRATIONS === **/
	REGISTRATIONS_FETCH("registrations", "/MobileAPIv2/FetchRegistrations", true, true, true),
	REGISTRATION_ONE_TIME_LINK("registration_link", "/MobileAPIv2/OneTimeRegisterLink", true, true, true),
	/**
	 * This has the same path as REGISTRATION_ONE_TIME_LINK, but its action "registration_link_two"
	 * gives it a separate group.
	 */
	REGISTRATION_ONE_TIME_LINK_TWO("registration_link_two", "/MobileAPIv2/OneTimeRegisterLink", true, true, true),


	/** === TASKS === **/
	TASKS_REFRESH("task_refresh", "/MobileAPIv2/FetchTasks", true, true, true),
	TASK_ACCEPT("task_accept", "/MobileAPIv2/AcceptTask", true, true, true),
	TASK_COMPLETE("task_complete", "/MobileAPIv2/CompleteTask", true, true, true),
	TASK_COMPLETE_WITH_CONTACT("task_complete_with_contact", "/MobileAPIv2/FetchCompleteWithContactLink", true, true, true),
	TASK_COMPLETED_CONTACT("task_completed_contact", "/MobileAPIv2/FetchCompletedContactLink", true, true, true),
	TASK_DECLINE("task_decline", "/MobileAPIv2/DeclineTask", true, true, true),

	/** === SERMON NOTES === **/
	SERMON_NOTES_GROUPS("sermon_notes_group", "https://${Common.baseURL}/api/v2/design/read/notes/groups", true, false, false),

	SERMON_NOTES("sermon_notes", "https://${Common.baseURL}/api/v2/design/read/notes/list", true, false, false),
	SERMON_ENTRIES("sermon_entries", "https://${Common.baseURL}/api/v2/design/read/notes/entries", true, false, false),
	SERMON_ANSWERS("sermon_answers", "NEEDS TO BE UPDATED", true, false, false),
	SERMON_USERANSWERS("sermon_user_answers", "https://${Common.baseURL}/api/v2/design/write/notes/answer", true, false, false),
	SERMON_USERANSWERS_DELETE("sermon_user_answers_delete", "https://${Common.baseURL}/api/v2/design/delete/notes/answer", true, false, false),

	/**
	 * These three constants reuse the action "sermon_user_answers_delete", so together with
	 * SERMON_USERANSWERS_DELETE four constants share the group "group_sermon_user_answers_delete".
	 */
	SERMON_FREEFORM("sermon_user_answers_delete", "https://${Common.baseURL}/api/v2/design/read/notes/note", true, false, false),
	SERMON_FREEFORM_WRITE("sermon_user_answers_delete", "https://${Common.baseURL}/api/v2/design/write/notes/note", true, false, false),
	SERMON_FREEFORM_DELETE("sermon_user_answers_delete", "https://${Common.baseURL}/api/v2/design/delete/notes/note", true, false, false),

	/** === CHECKIN DEVICE ** */
	CHECKIN_GET_QRCODE_FORPERSON("CHECKIN_GET_QRCODE_FORPERSON", "/CheckinAPIv2/GetQRCodeForPerson", true, true, true),
	CHECKIN_GET_PERSON_FORQRCODE("CHECKIN_GET_PERSON_FORQRCODE", "/CheckinAPIv2/GetPersonForQRCode", true, true, true),
	CHECKIN_GET_PENDINGCHECKIN("CHECKIN_GET_PENDINGCHECKIN", "/CheckinAPIv2/GetPendingCheckIn", true, true, true),
	CHECKIN_UPDATE_PENDINGCHECKIN("CHECKIN_UPDATE_PENDINGCHECKIN", "/CheckinAPIv2/UpdatePendingCheckIn", true, true, true),

	/** === Seat Checkin *** */
	TICKETING_GET_PERSON_FORQRCODE("TICKETING_GET_PERSON_FORQRCODE", "/MobileAPIv2/ScanSeatTicket", true, true, true),

	/** === Prayer Request *** */
    PRAYER_REQUEST_SUBMIT("PRAYER_REQUEST_SUBMIT", "/MobileAPIv2/PrayerRequest", true, true, true),
    /**
     * This is one of the few constants with isPost false, while it still sets useHost and useAuth
     * to true.
     */
    PRAYER_REQUEST_SETTINGS("PRAYER_REQUEST_SETTING", "/MobileAPIv2/GetUsePrayerFeedSetting", false, true, true),

	WEBSITE("website", "http://www.vendor.example", true, false, false)

	/**
	 * This semicolon ends the constant list; Kotlin requires it because members follow in the enum
	 * body.
	 */
	;

	/**
	 * group is computed once per constant as "group_" plus the action, e.g. HERO_ACTIONS gives
	 * "group_hero_actions"; constants that share an action therefore share a group.
	 */
	val group: String = "group_" + action
	@JvmOverloads
	fun getPath(substitutes: Array<String> = arrayOf()): String {
		// An empty array returns the stored path untouched. Otherwise String.format runs with the
		// default locale, so for EVENTS getPath(arrayOf("a")) gives "a". Extra substitutes are
		// ignored, and a path without format specifiers comes back unchanged. Too few substitutes
		// for the specifiers in a path makes String.format throw MissingFormatArgumentException.
		return if (substitutes.isEmpty()) this.path else String.format(this.path, *substitutes)
	}

	/**
	 * These accessor functions expose the private flags; the function and the private property can
	 * share a name because Kotlin keeps functions and properties apart.
	 */
	fun useAuth(): Boolean {
		return useAuth
	}

	fun useHost(): Boolean {
		return useHost
	}
	
	fun usePHPStorm(): Boolean {
		return usePHPStorm
	}
}
