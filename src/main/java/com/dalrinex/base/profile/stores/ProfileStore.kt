package com.dalrinex.base.profile.stores

import android.content.Context

import com.dalrinex.base.R
import com.dalrinex.base.attend.objects.OrganizationMember
import com.dalrinex.base.checkin.objects.CheckInPerson
import com.dalrinex.base.core.App
import com.dalrinex.base.core.application.BaseApplication
import com.dalrinex.base.core.objects.User
import com.dalrinex.base.core.util.SanitizeUtil
import com.dalrinex.base.locations.stores.LocationsStore
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.profile.enums.ProfileAction
import com.dalrinex.base.profile.objects.ProfileGivingEntry
import com.dalrinex.base.profile.objects.ProfileGivingHistory
import com.dalrinex.base.profile.objects.ProfileGivingSummary
import com.dalrinex.base.profile.objects.ProfileGivingSummaryFunds
import com.dalrinex.base.profile.objects.ProfileInvolvement
import com.dalrinex.base.profile.objects.ProfileInvolvementPrivacy
import com.dalrinex.base.profile.util.InvolvementUtil
import com.dalrinex.base.settings.objects.SettingsMobilePortal
import com.dalrinex.base.settings.stores.SettingsStore

/**
 * Process-wide singleton for profile-screen state. It holds cached giving and involvement data
 * with separate freshness timestamps, role lists loaded once from resources, and the ordered menu
 * action list that updateProfileActions rebuilds.
 */
object ProfileStore {

    /**
     * Epoch milliseconds of the last updateInvolvement call. The value 0 means never loaded, and
     * then isInvolvementInvalid is true because the difference to now is far above one day.
     */
    private var involvementUpdated: Long = 0

    private var involvementPrivacyUpdated: Long = 0
    /**
     * givingUpdated is set only by updateGivingHistory. givingSummaryUpdated is refreshed by each
     * of the six summary, fund, pledge, link and year setters, so any one of them makes the whole
     * summary count as fresh.
     */
    private var givingUpdated: Long = 0
    private var givingSummaryUpdated: Long = 0

    /**
     * These role lists are filled by initialize from string-array resources and stay empty until
     * it runs. initialize appends rather than replaces, so each call adds the resource entries
     * again.
     */
    private val PEOPLE_SEARCH_ROLES = ArrayList<String>()
    private val TASKS_ROLES = ArrayList<String>()
    private val ATTENDANCE_ROLES = ArrayList<String>()
    private val TICKETING_ROLES = ArrayList<String>()

    /**
     * Ordered menu entries, rebuilt from scratch by updateProfileActions. actionCount and
     * getActionForIndex read it by position, so the insertion order is the display order.
     */
    private val profileActions = ArrayList<ProfileAction>()
    /**
     * Keys are copied in the iteration order of the LinkedHashMap given to updateInvolvement, so
     * getInvolvementGroupName(i) names the i-th group in that order.
     */
    private val involvementGroupKeys = ArrayList<String>()
    private val involvementGroups = LinkedHashMap<String, ArrayList<ProfileInvolvement>>()
    private val involvementItemsList = ArrayList<ProfileInvolvement>()
    /**
     * Callers get the list itself. updateInvolvementDirectoryFiltered refills it in place, so a
     * reference held elsewhere sees the new members.
     */
    var involvementDirectoryFiltered: MutableList<OrganizationMember> = ArrayList()
        private set

    private val involvementPrivacyGroupKeys = ArrayList<String>()
    private val involvementPrivacyGroups = LinkedHashMap<String, ArrayList<ProfileInvolvementPrivacy>>()
    private val involvementPrivacyItemsList = ArrayList<ProfileInvolvementPrivacy>()

    /**
     * updateGivingHistory replaces this by reference, while clear and clearGivingSummary empty
     * whatever object is current, including one a caller passed in.
     */
    private var givingHistory = ProfileGivingHistory()
    private var givingSummary = ArrayList<ProfileGivingSummary>()
    private var givingSummaryFunds = ArrayList<ProfileGivingSummaryFunds>()
    private var givingSummaryPledges = ArrayList<ProfileGivingSummaryFunds>()

    /**
     * These three strings start empty and go back to empty on clear or clearGivingSummary.
     */
    var givingOneTimeGivingLink: String = ""
        private set
    var givingRecurringLink: String = ""
        private set
    var givingCurrentYear: String = ""
        private set

    // cached data expires after one day
    fun isGivingInvalid() : Boolean {
        // 86400000 ms is 24 × 60 × 60 × 1000. Updated at time t, a check at t + 86400001 returns
        // true, but a check at exactly t + 86400000 is still false because the test is strictly
        // greater.
        return (System.currentTimeMillis() - givingUpdated) > 86400000
    }

    /**
     * Uses the same one-day window, but since six setters bump this timestamp, any one of them
     * makes it false again.
     */
    fun isGivingSummaryInvalid() : Boolean {
        return (System.currentTimeMillis() - givingSummaryUpdated) > 86400000
    }

    fun isInvolvementInvalid() : Boolean {
        return (System.currentTimeMillis() - involvementUpdated) > 86400000
    }

    fun isInvolvementPrivacyInvalid() : Boolean {
        return (System.currentTimeMillis() - involvementPrivacyUpdated) > 86400000
    }

    /**
     * Resets the timestamps so every cache reads as stale, including the summary timestamp, and
     * empties the summary data as well.
     */
    fun clear() {
        // Setting the timestamps to zero makes every is…Invalid check true on its next call, since
        // now minus 0 is far above one day.
        givingUpdated = 0
        givingSummaryUpdated = 0
        involvementUpdated = 0
        involvementPrivacyUpdated = 0
        // Among the involvement collections only the group map is emptied here, so
        // involvementGroupCount reads 0 afterwards while the other lists keep their entries until
        // the next update call.
        involvementGroups.clear()
        givingHistory.clear()
        givingSummary.clear()
        givingSummaryFunds.clear()
        givingSummaryPledges.clear()
        givingOneTimeGivingLink = ""
        givingRecurringLink = ""
        givingCurrentYear = ""
    }

    /**
     * Empties the same giving values as clear but leaves all four timestamps alone, so the caches
     * still count as fresh until their day runs out.
     */
    fun clearGivingSummary() {
        givingHistory.clear()
        givingSummary.clear()
        givingSummaryFunds.clear()
        givingSummaryPledges.clear()
        givingOneTimeGivingLink = ""
        givingRecurringLink = ""
        givingCurrentYear = ""
    }

    val actionCount: Int
        get() {
            return profileActions.size
        }

    /**
     * Throws IndexOutOfBoundsException for any index outside 0 until actionCount.
     */
    fun getActionForIndex(index: Int) : ProfileAction {
        return profileActions[index]
    }

    val currentYearAmount: Int
        get() {
            return givingHistory.yearToDate
        }

    val givingEntryCount: Int
        get() {
            return givingHistory.entryCount
        }

    /**
     * Result comes from givingHistory.getEntryCount with the same index and may be null.
     */
    fun getGivingEntry(index: Int) : ProfileGivingEntry? {
        return givingHistory.getEntryCount(index)
    }

    val involvementGroupCount: Int
        get() {
            return involvementGroups.size
        }

    val involvementPrivacyGroupCount: Int
        get() {
            return involvementPrivacyGroups.size
        }

    val thisYear: Int
        get() = givingHistory.thisYear

    /**
     * Returns the stored list itself when the name is present, so a caller's edits change the
     * cache. An unknown name yields a new empty list each time.
     */
    fun getInvolvementGroup(groupName: String) : ArrayList<ProfileInvolvement> {
        return if (involvementGroups.containsKey(groupName)) {
            involvementGroups[groupName]!!
        } else {
            ArrayList()
        }
    }

    fun getInvolvementGroupName(index: Int) : String {
        return involvementGroupKeys[index]
    }

    val involvementItemList : ArrayList<ProfileInvolvement>
        get() {
            return involvementItemsList
        }

    /**
     * Splits the named group in one pass. Entries whose privacyPageType equals TYPE_PERSON_DEFAULT
     * go to one list and all others to the second, and personal picks which list is returned. For
     * types [PERSON_DEFAULT, X, Y], personal=false gives [X, Y]. Both lists are new, unlike those
     * returned by getInvolvementGroup.
     */
    fun getInvolvementPrivacyGroup(groupName: String, personal: Boolean): ArrayList<ProfileInvolvementPrivacy> {
        val involvementPrivacyGroup = ArrayList<ProfileInvolvementPrivacy>()
        val involvementGroup = ArrayList<ProfileInvolvementPrivacy>()
        if (involvementPrivacyGroups.containsKey(groupName)) {

            involvementPrivacyGroups[groupName]?.forEach {
                // A new InvolvementUtil is built for each entry only to read the constant.
                if (InvolvementUtil().TYPE_PERSON_DEFAULT == it.privacyPageType) {
                    involvementGroup.add(it)
                } else {
                    involvementPrivacyGroup.add(it)
                }
            }
            return if (personal) {
                involvementGroup
            } else {
                involvementPrivacyGroup
            }
        } else {
            return ArrayList()
        }
    }

    fun getInvolvementPrivacyGroupName(index: Int) : String {
        return involvementPrivacyGroupKeys[index]
    }

    val involvementPrivacyItemList : ArrayList<ProfileInvolvementPrivacy>
        get() {
            return involvementPrivacyItemsList
        }

    /**
     * Returns true at the first TYPE_INVOLVEMENT item whose sanitized
     * isPersonInvolvementOverridden is true, and false for an empty list. The !! throws if
     * getSanitizedBoolean returns null.
     */
    fun isInvolvementPrivacySettingOverriden(): Boolean {
        involvementPrivacyItemsList.forEach {
            if (InvolvementUtil().TYPE_INVOLVEMENT == it.privacyPageType) {
                if (SanitizeUtil().getSanitizedBoolean(it.isPersonInvolvementOverridden)!!) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Same scan as isInvolvementPrivacySettingOverriden, but matching TYPE_PERSON_DEFAULT items.
     */
    fun isInvolvementPersonDefaultSettingOverriden(): Boolean {
        involvementPrivacyItemsList.forEach {
            if (InvolvementUtil().TYPE_PERSON_DEFAULT == it.privacyPageType) {
                if (SanitizeUtil().getSanitizedBoolean(it.isPersonInvolvementOverridden)!!) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * This getter and the two after it return the stored lists themselves, not copies.
     */
    val givingProfileSummary : ArrayList<ProfileGivingSummary>
        get() {
            return givingSummary
        }

    val givingProfileSummaryFunds : ArrayList<ProfileGivingSummaryFunds>
        get() {
            return givingSummaryFunds
        }

    val givingProfileSummaryPledges : ArrayList<ProfileGivingSummaryFunds>
        get() {
            return givingSummaryPledges
        }

    /**
     * Must run before updateProfileActions, or the role checks there see empty role lists.
     */
    fun initialize(context: Context) {
        PEOPLE_SEARCH_ROLES.addAll(context.resources.getStringArray(R.array.people_search_roles).toList())
        TASKS_ROLES.addAll(context.resources.getStringArray(R.array.tasks_roles).toList())
        ATTENDANCE_ROLES.addAll(context.resources.getStringArray(R.array.attendance_roles).toList())
        TICKETING_ROLES.addAll(context.resources.getStringArray(R.array.ticketing_roles).toList())
    }

    fun updateGivingHistory(history: ProfileGivingHistory) {
        // Only this setter refreshes givingUpdated, so isGivingInvalid tracks the history alone.
        givingUpdated = System.currentTimeMillis()
        this.givingHistory = history
    }

    fun updateGivingSummary(summary: List<ProfileGivingSummary>) {
        givingSummaryUpdated = System.currentTimeMillis()
        // Copies into a new ArrayList, so later changes to the caller's list do not reach the
        // cache. The fund and pledge setters do the same.
        this.givingSummary = ArrayList(summary)
    }

    fun updateGivingSummaryFunds(funds: List<ProfileGivingSummaryFunds>) {
        givingSummaryUpdated = System.currentTimeMillis()
        this.givingSummaryFunds = ArrayList(funds)
    }

    fun updateGivingSummaryPledges(funds: List<ProfileGivingSummaryFunds>) {
        givingSummaryUpdated = System.currentTimeMillis()
        this.givingSummaryPledges = ArrayList(funds)
    }

    fun updateGivingOneTimeLink(givingLink: String) {
        givingSummaryUpdated = System.currentTimeMillis()
        this.givingOneTimeGivingLink = givingLink
    }

    fun updateGivingRecurringLink(givingLink: String) {
        givingSummaryUpdated = System.currentTimeMillis()
        this.givingRecurringLink = givingLink
    }

    fun updateGivingCurrentYear(currentYear: String) {
        givingSummaryUpdated = System.currentTimeMillis()
        this.givingCurrentYear = currentYear
    }

    /**
     * Replaces keys, groups and the flat list together, with keys taken from groups.keys in
     * iteration order so names and the map stay aligned. The map keeps the caller's inner lists by
     * reference.
     */
    fun updateInvolvementPrivacy(groups: LinkedHashMap<String, ArrayList<ProfileInvolvementPrivacy>>, involvementsList: ArrayList<ProfileInvolvementPrivacy>) {
        involvementPrivacyUpdated = System.currentTimeMillis()
        involvementPrivacyGroupKeys.clear()
        involvementPrivacyGroupKeys.addAll(groups.keys)
        involvementPrivacyGroups.clear()
        involvementPrivacyGroups.putAll(groups)
        involvementPrivacyItemsList.clear()
        involvementPrivacyItemsList.addAll(involvementsList)
    }

    /**
     * Same replacement as updateInvolvementPrivacy, for the involvement collections that
     * getInvolvementGroup and getInvolvementGroupName read.
     */
    fun updateInvolvement(groups: LinkedHashMap<String, ArrayList<ProfileInvolvement>>, involvementsList: ArrayList<ProfileInvolvement>) {
        involvementUpdated = System.currentTimeMillis()
        involvementGroupKeys.clear()
        involvementGroupKeys.addAll(groups.keys)
        involvementGroups.clear()
        involvementGroups.putAll(groups)
        involvementItemsList.clear()
        involvementItemsList.addAll(involvementsList)
    }

    /**
     * updateProfileActions reads these flags in rebranded mode, so set them before rebuilding the
     * actions.
     */
    var settingsMobilePortal = SettingsMobilePortal()
        private set

    fun updateSettingsMobilePortal(settings: SettingsMobilePortal) {
        this.settingsMobilePortal = settings
    }

    var profileQRCode = ""
        private set

    fun updateProfileQRCode(updatedQRCode: String) {
        profileQRCode = updatedQRCode
    }

    var checkInPerson = CheckInPerson()
        private set

    var checkInPersonError = ""
        private set

    /**
     * Storing a person also clears any earlier error, whereas updateCheckInPersonError leaves the
     * stored person unchanged.
     */
    fun updateCheckInPerson(updatedCheckInPerson: CheckInPerson) {
        checkInPerson = updatedCheckInPerson
        checkInPersonError = ""
    }

    fun updateCheckInPersonError(updatedCheckInPersonError: String) {
        checkInPersonError = updatedCheckInPersonError
    }

    fun updateInvolvementDirectoryFiltered(updatedInvolvementDirectory: List<OrganizationMember>) {
        involvementDirectoryFiltered.clear()
        involvementDirectoryFiltered.addAll(updatedInvolvementDirectory)
    }

    /**
     * Builds the signed-in list when user is non-null with a non-zero peopleID, and the public
     * list otherwise. Example: signed in, not rebranded, giving hidden, and only
     * hasAllRoles(TASKS_ROLES) true gives DIVIDER_TOOLS, TASKS, DIVIDER_MYACTIVITY, SELF_CHECK_IN,
     * INVOLVEMENT, PRAYER_REQUEST, DIVIDER_PERSONAL, INFORMATION, FAMILY, SETTINGS, SIGN_OUT.
     */
    fun updateProfileActions(user: User?) {
        // LOCATION is offered only when more than one location is stored and the location integer
        // resource equals 0.
        val isLocationAvailable =
            LocationsStore.getCount() > 1 && BaseApplication.getAppResources().getInteger(R.integer.location) == 0

        // Clearing first stops entries from an earlier call from piling up.
        profileActions.clear()
        if (user != null && user.peopleID != 0) {

            // add roles

            val hasDivider = user.hasAllRoles(PEOPLE_SEARCH_ROLES) ||
                    user.hasAllRoles(ATTENDANCE_ROLES) ||
                    user.hasAllRoles(TASKS_ROLES)

            // The tools header appears when the people search, attendance or tasks roles match.
            // Ticketing alone adds TICKETING with no header above it.
            if (hasDivider) {
                profileActions.add(ProfileAction.DIVIDER_TOOLS)
            }

            if (user.hasAllRoles(PEOPLE_SEARCH_ROLES)) {
                profileActions.add(ProfileAction.PEOPLE_SEARCH)
            }

            if (user.hasAllRoles(TASKS_ROLES)) {
                profileActions.add(ProfileAction.TASKS)
            }

            if (user.hasAllRoles(ATTENDANCE_ROLES)) {
                profileActions.add(ProfileAction.ATTENDANCE)
            }

            if (user.hasAllRoles(TICKETING_ROLES)) {
                profileActions.add(ProfileAction.TICKETING)
            }

            // Signed In

            profileActions.add(ProfileAction.DIVIDER_MYACTIVITY)

            // Add adjustable list for rebranded apps

            if (SettingsStore.isRebranded()) {

                // mobile portal settings

                // giving
                if (App.showGivingInProfileMenu()) {
                    profileActions.add(ProfileAction.GIVING)
                }

                // Each !! in this block throws a NullPointerException when that portal flag is
                // null.
                if (settingsMobilePortal.showCheckin!!) {
                    profileActions.add(ProfileAction.SELF_CHECK_IN)
                }
                // This flag is inverted: involvement is shown unless the portal hides it.
                if (!settingsMobilePortal.hideProfileInvolvement!!) {
                    profileActions.add(ProfileAction.INVOLVEMENT)
                }
                if (settingsMobilePortal.showDiscipleshipGroups!!) {
                    profileActions.add(ProfileAction.DGROUPS)
                }
                if (settingsMobilePortal.showNotes!!) {
                    profileActions.add(ProfileAction.SERMON_NOTES)
                }
                if (settingsMobilePortal.showPrayerRequest!!) {
                    profileActions.add(ProfileAction.PRAYER_REQUEST)
                }

                profileActions.add(ProfileAction.DIVIDER_PERSONAL)
                profileActions.add(ProfileAction.INFORMATION)

                // The family lookup uses AuthorizationStore.authorizedUser's peopleID, not that of
                // the user parameter.
                val personExtended = PeopleStore.getPersonExtended(AuthorizationStore.authorizedUser.peopleID)
                if (personExtended != null && personExtended.familyMemberCount > 0) {
                    profileActions.add(ProfileAction.FAMILY)
                }

                if (isLocationAvailable) {
                    profileActions.add(ProfileAction.LOCATION)
                }

            } else {

                // Basic list for non-rebranded apps
                if (App.showGivingInProfileMenu()) {
                    profileActions.add(ProfileAction.GIVING)
                }
                // Non-rebranded apps add these entries unconditionally, with no portal flag or
                // family count checked, and never add DGROUPS, SERMON_NOTES or LOCATION.
                profileActions.add(ProfileAction.SELF_CHECK_IN)
                profileActions.add(ProfileAction.INVOLVEMENT)
                profileActions.add(ProfileAction.PRAYER_REQUEST)
                profileActions.add(ProfileAction.DIVIDER_PERSONAL)
                profileActions.add(ProfileAction.INFORMATION)
                profileActions.add(ProfileAction.FAMILY)
            }

            // general settings

            profileActions.add(ProfileAction.SETTINGS)
            // SETTINGS then SIGN_OUT always close the signed-in list.
            profileActions.add(ProfileAction.SIGN_OUT)

        } else {

            // Public mode

            // mobile portal

            if (SettingsStore.isRebranded()) {
                // Phone sign-in is offered only in rebranded apps with the portal flag set, and it
                // comes before the quick sign-in entry.
                if (settingsMobilePortal.showSMSsignin!!) {
                    profileActions.add(ProfileAction.SIGN_IN_QUICK_PHONE)
                }
            }

            profileActions.add(ProfileAction.SIGN_IN_QUICK)
            if (App.showSignInUsernameOnProfileMenu()) {
                profileActions.add(ProfileAction.SIGN_IN_USERNAME)
            }
            profileActions.add(ProfileAction.FORGOT_PASSWORD)

            if (SettingsStore.isRebranded()) {
                // Rebranded apps show prayer requests only when the portal allows them, while
                // other apps always show them.
                if (settingsMobilePortal.showPrayerRequest!!) {
                    profileActions.add(ProfileAction.PRAYER_REQUEST)
                }
            } else {
                profileActions.add(ProfileAction.PRAYER_REQUEST)
            }

            if (isLocationAvailable) {
                profileActions.add(ProfileAction.LOCATION)
            }

            // The public list always ends with SETTINGS and never contains SIGN_OUT.
            profileActions.add(ProfileAction.SETTINGS)
        }
    }
}
