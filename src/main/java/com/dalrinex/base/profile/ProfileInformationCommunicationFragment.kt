/*
 * Shows and edits a person's communication details in two sections, phone/email and contact
 * preferences, each run by its own ProfileViewGroup with edit, save and cancel buttons.
 * onCreateView finds the containers and buttons, then createDisplay builds the item views and
 * registers them with their group. updateDisplay fills those views from PeopleStore for peopleID,
 * which the parent sets through setPeopleID. A save with changed fields starts a
 * ProfileUpdateRunnable, and its type code (6 or 2) routes the loader callback back to the
 * matching group, which finishes or reverts its edit before the display is reloaded from the
 * store.
 */
package com.dalrinex.base.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.profile.objects.PersonEditField
import com.dalrinex.base.profile.objects.ProfileViewGroup
import com.dalrinex.base.profile.runnables.ProfileUpdateRunnable
import com.dalrinex.base.profile.util.ProfileUtil
import com.dalrinex.base.profile.views.ProfileItemCheckView
import com.dalrinex.base.profile.views.ProfileItemStringView

class ProfileInformationCommunicationFragment : BaseFragment(), View.OnClickListener, LoaderListener, ProfileViewGroup.Listener {
    // region Member Variables

    private var peopleID = 0

    private var llPhoneEmail: LinearLayout? = null
    private var bPhoneEmailEdit: Button? = null
    private var bPhoneEmailCancel: Button? = null
    private var bPhoneEmailSave: Button? = null

    private var iivPrimaryEmail: ProfileItemStringView? = null
    private var iivAltEmail: ProfileItemStringView? = null
    private var iivHomePhone: ProfileItemStringView? = null
    private var iivWorkPhone: ProfileItemStringView? = null
    private var iivMobilePhone: ProfileItemStringView? = null
    /**
     * Groups the phone/email item views with their three buttons, so edit mode, cancel and the
     * collection of changed fields act on the whole section at once.
     */
    private val pvgPhoneEmail = ProfileViewGroup()

    private var llPreferences: LinearLayout? = null
    private var bPreferencesEdit: Button? = null
    private var bPreferencesCancel: Button? = null
    private var bPreferencesSave: Button? = null

    private var iivPrimaryEmailActive: ProfileItemCheckView? = null
    private var iivAltEmailActive: ProfileItemCheckView? = null
    private var iivDoNotCall: ProfileItemCheckView? = null
    private var iivDoNotMail: ProfileItemCheckView? = null
    private var iivDoNotVisit: ProfileItemCheckView? = null
    private var iivDoNotPublishPhones: ProfileItemCheckView? = null
    /**
     * Same role as pvgPhoneEmail, for the four do-not check views and the preferences buttons.
     */
    private val pvgPreferences = ProfileViewGroup()


    // endregion

    // region Fragment Lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile_information_communication, container, false)


        llPhoneEmail = view.findViewById(R.id.llPhoneEmail)
        llPreferences = view.findViewById(R.id.llPreferences)

        // Phone and email buttons
        bPhoneEmailEdit = view.findViewById(R.id.bPhoneEmailEdit)
        bPhoneEmailCancel = view.findViewById(R.id.bPhoneEmailCancel)
        bPhoneEmailSave = view.findViewById(R.id.bPhoneEmailSave)
        bPhoneEmailEdit?.setOnClickListener(this)
        bPhoneEmailCancel?.setOnClickListener(this)
        bPhoneEmailSave?.setOnClickListener(this)

        // Preferences buttons
        bPreferencesEdit = view.findViewById(R.id.bPreferencesEdit)
        bPreferencesCancel = view.findViewById(R.id.bPreferencesCancel)
        bPreferencesSave = view.findViewById(R.id.bPreferencesSave)
        bPreferencesEdit?.setOnClickListener(this)
        bPreferencesCancel?.setOnClickListener(this)
        bPreferencesSave?.setOnClickListener(this)

        // Runs after the buttons are looked up because createDisplay hands them to the view
        // groups; called earlier, the groups would receive null buttons.
        createDisplay()

        return view
    }

    override fun onResume() {
        super.onResume()

        // Reloads from the store every time the fragment resumes, so values cached by the parent's
        // refresh or by a save appear; under the parent's pager only the visible tab is resumed.
        updateDisplay()
    }

    private fun createDisplay() {
        val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)

        // Clearing the containers here, and the groups below, lets createDisplay run again for a
        // new view without leaving old item views behind.
        llPhoneEmail?.removeAllViews()
        llPreferences?.removeAllViews()


        // Each item view gets a PersonEditField.Type naming the person field it stands for; the
        // two email-active check views are created with the preferences container but are added to
        // the phone/email container and group below.
        iivPrimaryEmail = ProfileItemStringView(context, llPhoneEmail, PersonEditField.Type.PRIMARY_EMAIL)
        iivPrimaryEmailActive = ProfileItemCheckView(context, llPreferences, PersonEditField.Type.PRIMARY_EMAIL_ACTIVE)
        iivAltEmail = ProfileItemStringView(context, llPhoneEmail, PersonEditField.Type.ALT_EMAIL)
        iivAltEmailActive = ProfileItemCheckView(context, llPreferences, PersonEditField.Type.ALT_EMAIL_ACTIVE)
        iivHomePhone = ProfileItemStringView(context, llPhoneEmail, PersonEditField.Type.HOME_PHONE)
        iivWorkPhone = ProfileItemStringView(context, llPhoneEmail, PersonEditField.Type.WORK_PHONE)
        iivMobilePhone = ProfileItemStringView(context, llPhoneEmail, PersonEditField.Type.MOBILE_PHONE)

        iivDoNotCall = ProfileItemCheckView(context, llPreferences, PersonEditField.Type.DO_NOT_CALL)
        iivDoNotMail = ProfileItemCheckView(context, llPreferences, PersonEditField.Type.DO_NOT_MAIL)
        iivDoNotVisit = ProfileItemCheckView(context, llPreferences, PersonEditField.Type.DO_NOT_VISIT)
        iivDoNotPublishPhones = ProfileItemCheckView(context, llPreferences, PersonEditField.Type.DO_NOT_PUBLISH_PHONE)

        // The order of addView calls is the on-screen order, e.g. each email's active flag sits
        // directly under that email.
        llPhoneEmail?.addView(iivPrimaryEmail, lp)
        llPhoneEmail?.addView(iivPrimaryEmailActive, lp)
        llPhoneEmail?.addView(iivAltEmail, lp)
        llPhoneEmail?.addView(iivAltEmailActive, lp)
        llPhoneEmail?.addView(iivHomePhone, lp)
        llPhoneEmail?.addView(iivWorkPhone, lp)
        llPhoneEmail?.addView(iivMobilePhone, lp)

        pvgPhoneEmail.clear()
        pvgPhoneEmail.setListener(this)
        // Buttons are passed in the order edit, save, cancel.
        pvgPhoneEmail.setButtons(bPhoneEmailEdit, bPhoneEmailSave, bPhoneEmailCancel)
        pvgPhoneEmail.add(iivPrimaryEmail)
        pvgPhoneEmail.add(iivPrimaryEmailActive)
        pvgPhoneEmail.add(iivAltEmail)
        pvgPhoneEmail.add(iivAltEmailActive)
        pvgPhoneEmail.add(iivHomePhone)
        pvgPhoneEmail.add(iivWorkPhone)
        pvgPhoneEmail.add(iivMobilePhone)

        llPreferences?.addView(iivDoNotCall, lp)
        llPreferences?.addView(iivDoNotMail, lp)
        llPreferences?.addView(iivDoNotVisit, lp)
        llPreferences?.addView(iivDoNotPublishPhones, lp)

        pvgPreferences.clear()
        pvgPreferences.setListener(this)
        pvgPreferences.setButtons(bPreferencesEdit, bPreferencesSave, bPreferencesCancel)
        pvgPreferences.add(iivDoNotCall)
        pvgPreferences.add(iivDoNotMail)
        pvgPreferences.add(iivDoNotVisit)
        pvgPreferences.add(iivDoNotPublishPhones)

    }

    // endregion

    // region ViewGroup.Listener
    override fun onCancel() {
        // Called back by either group when its edit is cancelled; hides any keyboard left open by
        // text editing.
        keyboardHide(view)
    }
    // endregion

    // region View.OnClickListener
    override fun onClick(v: View) {
        // The button id selects both the section and the action; clicks from any other view fall
        // through and do nothing.
        when (v.id) {
            R.id.bPhoneEmailEdit -> pvgPhoneEmail.setEditMode()

            R.id.bPhoneEmailCancel -> pvgPhoneEmail.onCancel()

            R.id.bPhoneEmailSave -> {
                val updatedFields = pvgPhoneEmail.fieldUpdate
                // With no changed fields nothing is sent, and the press is handled the same way as
                // a press on Cancel.
                if (updatedFields.size > 0) {
                    // The wait shown here is hidden again in onLoaderSuccess or onLoaderFailed.
                    waitShow("Updating...")
                    // 6 = phone/email update
                    ProfileUpdateRunnable(6, peopleID, updatedFields).execute(this)
                } else {
                    pvgPhoneEmail.onCancel()
                }
            }

            R.id.bPreferencesEdit -> pvgPreferences.setEditMode()

            R.id.bPreferencesCancel -> pvgPreferences.onCancel()

            R.id.bPreferencesSave -> {
                val updatedFields = pvgPreferences.fieldUpdate
                if (updatedFields.size > 0) {
                    waitShow("Updating...")
                    // 2 = preferences update
                    ProfileUpdateRunnable(2, peopleID, updatedFields).execute(this)
                } else {
                    pvgPreferences.onCancel()
                }
            }

        }
    }
    // endregion

    // region Public Methods

    fun setPeopleID(peopleID: Int) {
        this.peopleID = peopleID
    }

    fun updateDisplay() {
        // The result is used without a null check; when isValid is false the views keep whatever
        // they currently show.
        val person = PeopleStore.getPersonExtended(peopleID)

        if (person.isValid) {
            // A null primary email view means createDisplay has not run yet, e.g. when the parent
            // calls updateDisplay after a fetch before this tab's view exists; nothing is set
            // then.
            if (iivPrimaryEmail != null) {
                iivPrimaryEmail?.apply {
                    setDescription(person.primaryEmail)
                }

                iivPrimaryEmailActive?.apply {
                    setChecked(person.primaryEmailActive)
                }

                iivAltEmail?.apply {
                    setDescription(person.altEmail)
                }

                iivAltEmailActive?.apply {
                    setChecked(person.altEmailActive)
                }

                iivHomePhone?.apply {
                    setDescription(person.homePhone)
                }

                iivWorkPhone?.apply {
                    setDescription(person.workPhone)
                }

                iivMobilePhone?.apply {
                    setDescription(person.mobilePhone)
                }

                iivDoNotCall?.apply {
                    setChecked(person.doNotCall)
                }

                iivDoNotMail?.apply {
                    setChecked(person.doNotMail)
                }

                iivDoNotVisit?.apply {
                    setChecked(person.doNotVisit)
                }

                iivDoNotPublishPhones?.apply {
                    setChecked(person.doNotPublishPhones)
                }
            }

        }
    }
    // endregion

    // region LoaderListener Methods

    override fun onLoaderSuccess(request: LoaderRunnable) {

        waitHide()

        // Only update runnables carry a section type, and it picks which group completes its
        // update: 6 for phone/email, 2 for preferences; any other value touches neither group.
        if (request is ProfileUpdateRunnable) {
            val profileUpdate = request
            when (profileUpdate.type) {
                6 -> pvgPhoneEmail.onUpdateComplete()
                2 -> pvgPreferences.onUpdateComplete()
                else -> {
                }
            }
            keyboardHide(view)
        }

        // Runs for every successful loader, so the views show the store's current values after a
        // save.
        updateDisplay()
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()

        // Show the error and revert the edited section
        ProfileUtil().getProfileErrorDialog(context)
        // Reverting uses the same onCancel path as the Cancel buttons, then the views are reloaded
        // from the store.
        if (request is ProfileUpdateRunnable) {
            val profileUpdate = request
            when (profileUpdate.type) {
                6 -> pvgPhoneEmail.onCancel()
                2 -> pvgPreferences.onCancel()
            }
            updateDisplay()
        }
    }

    // endregion
}
