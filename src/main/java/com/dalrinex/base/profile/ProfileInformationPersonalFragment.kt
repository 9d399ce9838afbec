/*
 * Shows one person's general details, key dates and two addresses as four sections that can each
 * be edited on their own. onCreateView inflates the layout, sends clicks from the picture and all
 * twelve section buttons to onClick, and calls createDisplay. createDisplay builds the field rows
 * and registers each section's rows and its edit/save/cancel buttons in a ProfileViewGroup.
 * onResume calls updateDisplay, which looks the person up in PeopleStore by peopleID and fills
 * every row. A save runs a ProfileUpdateRunnable tagged 1, 3, 4 or 5, and the loader callbacks use
 * that tag to finish or cancel the matching section before reloading. setPeopleID must be called
 * before onCreateView, because the picture-card check and every later lookup read peopleID.
 */
package com.dalrinex.base.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.cardview.widget.CardView

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.stores.SystemStore
import com.dalrinex.base.core.util.PictureUtil
import com.dalrinex.base.core.views.CircularImageView
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.picture.queue.QueueItemPictureIntent
import com.dalrinex.base.profile.objects.PersonEditField
import com.dalrinex.base.profile.objects.ProfileViewGroup
import com.dalrinex.base.profile.runnables.ProfileUpdateRunnable
import com.dalrinex.base.profile.util.ProfileUtil
import com.dalrinex.base.profile.views.ProfileItemCheckView
import com.dalrinex.base.profile.views.ProfileItemDateView
import com.dalrinex.base.profile.views.ProfileItemOptionView
import com.dalrinex.base.profile.views.ProfileItemStringView

/**
 * Fragment to show all general information on a person
 */
class ProfileInformationPersonalFragment : BaseFragment(), View.OnClickListener, LoaderListener, ProfileViewGroup.Listener {
    //Picture
    private var cvPicture : CardView? = null
    /**
     * Tapping this view queues a picture intent for peopleID, and updateDisplay loads the person's
     * picture into it with the stored picture offsets.
     */
    private var civPicture : CircularImageView? = null

    //Layouts
    private var llGeneral : LinearLayout? = null
    /**
     * Each container holds the rows of one section; all four stay null until onCreateView has run.
     */
    private var llDates   : LinearLayout? = null
    private var llFamilyAddress   : LinearLayout? = null
    private var llPersonalAddress  : LinearLayout? = null

    //General
    private var iivTitle : ProfileItemOptionView? = null
    /**
     * Every row field is assigned in createDisplay and is null before that; updateDisplay treats a
     * non-null iivTitle as proof that the rows exist.
     */
    private var iivFirst : ProfileItemStringView? = null
    private var iivMiddle: ProfileItemStringView? = null
    private var iivLast  : ProfileItemStringView? = null
    private var iivSuffix: ProfileItemStringView? = null
    private var iivGoesBy: ProfileItemStringView? = null
    private var iivAltName: ProfileItemStringView? = null
    private var iivFormerName: ProfileItemStringView? = null
    private var iivGender: ProfileItemOptionView? = null
    private var iivMaritalStatus: ProfileItemOptionView? = null

    //Dates
    private var iivBirthday: ProfileItemDateView? = null
    /**
     * Date rows are filled through setDate rather than setDescription.
     */
    private var iivWeddingDate: ProfileItemDateView? = null
    private var iivDeceasedDate: ProfileItemDateView? = null

    //Family Address
    private var iivFamilyAddressPrimary: ProfileItemCheckView? = null
    /**
     * Check row filled from person.familyAddressPrimary; it belongs to the family address group,
     * so it is edited and saved with that section.
     */
    private var iivFamilyAddress1: ProfileItemStringView? = null
    private var iivFamilyAddress2: ProfileItemStringView? = null
    private var iivFamilyCity: ProfileItemStringView? = null
    /**
     * State and country rows are option rows whose choices are reloaded from SystemStore on every
     * updateDisplay.
     */
    private var iivFamilyState: ProfileItemOptionView? = null
    private var iivFamilyZip: ProfileItemStringView? = null
    private var iivFamilyCountry: ProfileItemOptionView? = null

    //Personal Address
    private var iivPersonalAddressPrimary: ProfileItemCheckView? = null
    /**
     * Mirrors the family address rows field for field, using the PERSONAL_ field types and the
     * person's personal address values.
     */
    private var iivPersonalAddress1: ProfileItemStringView? = null
    private var iivPersonalAddress2: ProfileItemStringView? = null
    private var iivPersonalCity: ProfileItemStringView? = null
    private var iivPersonalState: ProfileItemOptionView? = null
    private var iivPersonalZip: ProfileItemStringView? = null
    private var iivPersonalCountry: ProfileItemOptionView? = null

    //Administration
    private var bGeneralEdit: Button? = null
    /**
     * Each section has an edit, save and cancel trio that is handed to its ProfileViewGroup
     * through setButtons; onClick tells the buttons apart by view id.
     */
    private var bGeneralSave: Button? = null
    private var bGeneralCancel: Button? = null
    private var bDatesEdit: Button? = null
    private var bDatesSave: Button? = null
    private var bDatesCancel: Button? = null
    private var bFamilyEdit: Button? = null
    private var bFamilySave: Button? = null
    private var bFamilyCancel: Button? = null
    private var bPersonalEdit: Button? = null
    private var bPersonalSave: Button? = null
    private var bPersonalCancel: Button? = null

    /**
     * Stays 0 until setPeopleID is called; used for the PeopleStore lookup, the picture intent,
     * every update request and the picture-card check in onCreateView.
     */
    private var peopleID = 0
    /**
     * One group per section for the fragment's whole life; because these are vals, createDisplay
     * resets them with clear() and never replaces them.
     */
    private val pvgGeneral = ProfileViewGroup()
    private val pvgDates = ProfileViewGroup()
    private val pvgFamilyAddress = ProfileViewGroup()
    private val pvgPersonalAddress = ProfileViewGroup()

    //Inflate Layout and get buttons
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val rootView = inflater.inflate(R.layout.fragment_profile_information_general, container, false)

        //Picture
        cvPicture = rootView.findViewById(R.id.cvPicture)
        civPicture = rootView.findViewById(R.id.civPicture)
        // The fragment is the click listener for the picture and all buttons, so onClick must
        // branch on every one of these ids.
        civPicture?.setOnClickListener(this)

        //Layouts
        llGeneral = rootView.findViewById(R.id.llGeneral)
        llDates = rootView.findViewById(R.id.llDates)
        llFamilyAddress = rootView.findViewById(R.id.llFamilyAddress)
        llPersonalAddress = rootView.findViewById(R.id.llPersonalAddress)

        //Admin Buttons
        bGeneralEdit = rootView.findViewById(R.id.bGeneralEdit)
        bGeneralSave = rootView.findViewById(R.id.bGeneralSave)
        bGeneralCancel = rootView.findViewById(R.id.bGeneralCancel)
        bGeneralEdit?.setOnClickListener(this)
        bGeneralSave?.setOnClickListener(this)
        bGeneralCancel?.setOnClickListener(this)

        //Admin Buttons
        bDatesEdit = rootView.findViewById(R.id.bDatesEdit)
        bDatesSave = rootView.findViewById(R.id.bDatesSave)
        bDatesCancel = rootView.findViewById(R.id.bDatesCancel)
        bDatesEdit?.setOnClickListener(this)
        bDatesSave?.setOnClickListener(this)
        bDatesCancel?.setOnClickListener(this)

        //Admin Buttons
        bFamilyEdit = rootView.findViewById(R.id.bFamilyEdit)
        bFamilySave = rootView.findViewById(R.id.bFamilySave)
        bFamilyCancel = rootView.findViewById(R.id.bFamilyCancel)
        bFamilyEdit?.setOnClickListener(this)
        bFamilySave?.setOnClickListener(this)
        bFamilyCancel?.setOnClickListener(this)

        //Admin Buttons
        bPersonalEdit = rootView.findViewById(R.id.bPersonalEdit)
        bPersonalSave = rootView.findViewById(R.id.bPersonalSave)
        bPersonalCancel = rootView.findViewById(R.id.bPersonalCancel)
        bPersonalEdit?.setOnClickListener(this)
        bPersonalSave?.setOnClickListener(this)
        bPersonalCancel?.setOnClickListener(this)

        //If not us
        if(AuthorizationStore.authorizedUser.peopleID != peopleID) {
            // Compares against peopleID as it stands at this moment, so if setPeopleID has not run
            // yet the check is made against 0.
            cvPicture?.visibility = View.VISIBLE
        }
        else {
            cvPicture?.visibility = View.GONE
        }

        //Inflate views
        createDisplay()

        // Rows exist when the view is returned but hold no data until onResume calls
        // updateDisplay.
        return rootView
    }

    override fun onResume() {
        // Reloading on every resume means the screen shows current store data after returning from
        // another screen, such as after picking a picture.
        super.onResume()

        //Update displays
        updateDisplay()
    }

    /**
     * Create all displays on fragment
     */
    private fun createDisplay() {
        //Setup
        val mParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Emptying the containers first lets createDisplay run again without stacking duplicate
        // rows.
        llGeneral?.removeAllViews()
        llDates?.removeAllViews()
        llFamilyAddress?.removeAllViews()
        llPersonalAddress?.removeAllViews()

        //General
        iivTitle = ProfileItemOptionView(context, llGeneral, PersonEditField.Type.TITLE)
        // Rows are only constructed here; they join the visible layout in the addView calls
        // further down, in the same order they are added to the group.
        iivFirst = ProfileItemStringView(context, llGeneral, PersonEditField.Type.FIRST)
        iivMiddle = ProfileItemStringView(context, llGeneral, PersonEditField.Type.MIDDLE)
        iivLast = ProfileItemStringView(context, llGeneral, PersonEditField.Type.LAST)
        iivSuffix = ProfileItemStringView(context, llGeneral, PersonEditField.Type.SUFFIX)
        iivGoesBy = ProfileItemStringView(context, llGeneral, PersonEditField.Type.GOESBY)
        iivAltName = ProfileItemStringView(context, llGeneral, PersonEditField.Type.ALT_NAME)
        iivFormerName = ProfileItemStringView(context, llGeneral, PersonEditField.Type.FORMER)
        iivGender = ProfileItemOptionView(context, llGeneral, PersonEditField.Type.GENDER)
        iivMaritalStatus = ProfileItemOptionView(context, llGeneral, PersonEditField.Type.MARITAL_STATUS)

        //Dates
        iivBirthday = ProfileItemDateView(context, llDates, PersonEditField.Type.BIRTH_DATE)
        iivWeddingDate = ProfileItemDateView(context, llDates, PersonEditField.Type.WEDDING_DATE)
        iivDeceasedDate = ProfileItemDateView(context, llDates, PersonEditField.Type.DECEASED_DATE)

        //Family Address
        iivFamilyAddressPrimary = ProfileItemCheckView(context, llFamilyAddress, PersonEditField.Type.FAMILY_ADDRESS_PRIMARY)
        iivFamilyAddress1 = ProfileItemStringView(context, llFamilyAddress, PersonEditField.Type.FAMILY_ADDRESS1)
        iivFamilyAddress2 = ProfileItemStringView(context, llFamilyAddress, PersonEditField.Type.FAMILY_ADDRESS2)
        iivFamilyCity = ProfileItemStringView(context, llFamilyAddress, PersonEditField.Type.FAMILY_CITY)
        iivFamilyState = ProfileItemOptionView(context, llFamilyAddress, PersonEditField.Type.FAMILY_STATE)
        iivFamilyZip = ProfileItemStringView(context, llFamilyAddress, PersonEditField.Type.FAMILY_ZIP)
        iivFamilyCountry = ProfileItemOptionView(context, llFamilyAddress, PersonEditField.Type.FAMILY_COUNTRY)

        //Personal Address
        iivPersonalAddressPrimary = ProfileItemCheckView(context, llPersonalAddress, PersonEditField.Type.PERSONAL_ADDRESS_PRIMARY)
        iivPersonalAddress1 = ProfileItemStringView(context, llPersonalAddress, PersonEditField.Type.PERSONAL_ADDRESS1)
        iivPersonalAddress2 = ProfileItemStringView(context, llPersonalAddress, PersonEditField.Type.PERSONAL_ADDRESS2)
        iivPersonalCity = ProfileItemStringView(context, llPersonalAddress, PersonEditField.Type.PERSONAL_CITY)
        iivPersonalState = ProfileItemOptionView(context, llPersonalAddress, PersonEditField.Type.PERSONAL_STATE)
        iivPersonalZip = ProfileItemStringView(context, llPersonalAddress, PersonEditField.Type.PERSONAL_ZIP)
        iivPersonalCountry = ProfileItemOptionView(context, llPersonalAddress, PersonEditField.Type.PERSONAL_COUNTRY)

        //General
        pvgGeneral.clear()
        pvgGeneral.setListener(this)
        // The group takes over these three buttons, while their clicks still arrive in onClick,
        // which forwards them to the group.
        pvgGeneral.setButtons(bGeneralEdit, bGeneralSave, bGeneralCancel)
        pvgGeneral.add(iivTitle)
        pvgGeneral.add(iivFirst)
        pvgGeneral.add(iivMiddle)
        pvgGeneral.add(iivLast)
        pvgGeneral.add(iivSuffix)
        pvgGeneral.add(iivGoesBy)
        pvgGeneral.add(iivAltName)
        pvgGeneral.add(iivFormerName)
        pvgGeneral.add(iivGender)
        pvgGeneral.add(iivMaritalStatus)

        // One shared mParams instance gives every row full width and a height that wraps its
        // content.
        llGeneral?.addView(iivTitle, mParams)
        llGeneral?.addView(iivFirst, mParams)
        llGeneral?.addView(iivMiddle, mParams)
        llGeneral?.addView(iivLast, mParams)
        llGeneral?.addView(iivSuffix, mParams)
        llGeneral?.addView(iivGoesBy, mParams)
        llGeneral?.addView(iivAltName, mParams)
        llGeneral?.addView(iivFormerName, mParams)
        llGeneral?.addView(iivGender, mParams)
        llGeneral?.addView(iivMaritalStatus, mParams)

        //Dates
        pvgDates.clear()
        pvgDates.setListener(this)
        pvgDates.setButtons(bDatesEdit, bDatesSave, bDatesCancel)
        pvgDates.add(iivBirthday)
        pvgDates.add(iivWeddingDate)
        pvgDates.add(iivDeceasedDate)

        llDates?.addView(iivBirthday, mParams)
        llDates?.addView(iivWeddingDate, mParams)
        llDates?.addView(iivDeceasedDate, mParams)

        //Family Address
        pvgFamilyAddress.clear()
        pvgFamilyAddress.setListener(this)
        pvgFamilyAddress.setButtons(bFamilyEdit, bFamilySave, bFamilyCancel)
        pvgFamilyAddress.add(iivFamilyAddressPrimary)
        pvgFamilyAddress.add(iivFamilyAddress1)
        pvgFamilyAddress.add(iivFamilyAddress2)
        pvgFamilyAddress.add(iivFamilyCity)
        pvgFamilyAddress.add(iivFamilyState)
        pvgFamilyAddress.add(iivFamilyZip)
        pvgFamilyAddress.add(iivFamilyCountry)

        llFamilyAddress?.addView(iivFamilyAddressPrimary, mParams)
        llFamilyAddress?.addView(iivFamilyAddress1, mParams)
        llFamilyAddress?.addView(iivFamilyAddress2, mParams)
        llFamilyAddress?.addView(iivFamilyCity, mParams)
        llFamilyAddress?.addView(iivFamilyState, mParams)
        llFamilyAddress?.addView(iivFamilyZip, mParams)
        llFamilyAddress?.addView(iivFamilyCountry, mParams)

        //Personal Address
        pvgPersonalAddress.clear()
        pvgPersonalAddress.setListener(this)
        pvgPersonalAddress.setButtons(bPersonalEdit, bPersonalSave, bPersonalCancel)
        pvgPersonalAddress.add(iivPersonalAddressPrimary)
        pvgPersonalAddress.add(iivPersonalAddress1)
        pvgPersonalAddress.add(iivPersonalAddress2)
        pvgPersonalAddress.add(iivPersonalCity)
        pvgPersonalAddress.add(iivPersonalState)
        pvgPersonalAddress.add(iivPersonalZip)
        pvgPersonalAddress.add(iivPersonalCountry)

        llPersonalAddress?.addView(iivPersonalAddressPrimary, mParams)
        llPersonalAddress?.addView(iivPersonalAddress1, mParams)
        llPersonalAddress?.addView(iivPersonalAddress2, mParams)
        llPersonalAddress?.addView(iivPersonalCity, mParams)
        llPersonalAddress?.addView(iivPersonalState, mParams)
        llPersonalAddress?.addView(iivPersonalZip, mParams)
        llPersonalAddress?.addView(iivPersonalCountry, mParams)
    }

    /**
     * Called by the ProfileViewGroup listener and hides the keyboard over the fragment's root
     * view.
     */
    override fun onCancel() {
        baseActivity?.keyboardHide(view)
    }

    /**
     * Handle clicks for all buttons
     */
    override fun onClick(view: View) {
        when (view.id) {
            //General
            R.id.bGeneralEdit -> pvgGeneral.setEditMode()
            // Only fields that the group reports as changed are sent; an empty list means nothing
            // changed, so it cancels instead and skips both the wait dialog and the request.
            R.id.bGeneralSave -> {
                val updateList = pvgGeneral.fieldUpdate
                if(updateList.size > 0) {
                    waitShow("Updating...")
                    // Tag 1 comes back as request.type in the loader callbacks, where it selects
                    // pvgGeneral; the fragment is passed in as the listener.
                    ProfileUpdateRunnable(1, peopleID, updateList).execute(this)
                }
                else {
                    pvgGeneral.onCancel()
                }
            }
            R.id.bGeneralCancel -> pvgGeneral.onCancel()

            //Dates
            R.id.bDatesEdit -> pvgDates.setEditMode()
            R.id.bDatesSave -> {
                val updateList = pvgDates.fieldUpdate
                if(updateList.size > 0) {
                    waitShow("Updating...")
                    // Tag 3 maps back to pvgDates; for example, a success with type 3 calls
                    // pvgDates.onUpdateComplete and then reloads.
                    ProfileUpdateRunnable(3, peopleID, updateList).execute(this)
                }
                else {
                    pvgDates.onCancel()
                }
            }
            R.id.bDatesCancel -> pvgDates.onCancel()

            //Family Address
            R.id.bFamilyEdit -> pvgFamilyAddress.setEditMode()
            R.id.bFamilySave -> {
                val updateList = pvgFamilyAddress.fieldUpdate
                if(updateList.size > 0) {
                    waitShow("Updating...")
                    // Tag 4 maps back to pvgFamilyAddress in both loader callbacks.
                    ProfileUpdateRunnable(4, peopleID, updateList).execute(this)
                }
                else {
                    pvgFamilyAddress.onCancel()
                }
            }
            R.id.bFamilyCancel -> pvgFamilyAddress.onCancel()

            //Personal Address
            R.id.bPersonalEdit -> pvgPersonalAddress.setEditMode()
            R.id.bPersonalSave -> {
                val updateList = pvgPersonalAddress.fieldUpdate
                if(updateList.size > 0) {
                    waitShow("Updating...")
                    // Tag 5 maps back to pvgPersonalAddress. The tags are matched only by these
                    // four numbers, so a new section needs its own value in onClick and in both
                    // callbacks.
                    ProfileUpdateRunnable(5, peopleID, updateList).execute(this)
                }
                else {
                    pvgPersonalAddress.onCancel()
                }
            }
            // Cancel goes straight to the group with no request and no reload.
            R.id.bPersonalCancel -> pvgPersonalAddress.onCancel()

            //Picture
            R.id.civPicture -> baseActivity?.processActionQueue(QueueItemPictureIntent(peopleID, true, true))
        }
    }

    /**
     * Set the peopleID for this fragment's display
     */
    fun setPeopleID(peopleID: Int) {
        // Only stores the id; the rows refresh on the next updateDisplay, which onResume triggers.
        this.peopleID = peopleID
    }

    /**
     * Update all displays, reload info from store
     */
    fun updateDisplay() {
        //Get new data
        val person = PeopleStore.getPersonExtended(peopleID)
        // Does nothing when the person is not valid or the rows are not built yet, so a call
        // before onCreateView has no effect.
        if(person.isValid && iivTitle != null) {
            //Set picture
            PictureUtil().setPicture(context!!, person.pictureUrl!!, civPicture!!, person.pictureX, person.pictureY)

            //Title
            iivTitle?.setOptions(SystemStore.titlesList, true)
            // Each option row gets its options before its value; the boolean passed with the list
            // is true for title, marital status and country and false for gender and state.
            iivTitle?.setValue(person.title)

            //Name
            iivFirst?.setDescription(person.first)
            // Text rows are filled with setDescription, one person property per row.
            iivMiddle?.setDescription(person.middle)
            iivLast?.setDescription(person.last)
            iivSuffix?.setDescription(person.suffix)
            iivGoesBy?.setDescription(person.goesBy)
            iivAltName?.setDescription(person.altName)
            iivFormerName?.setDescription(person.formerName)

            //Details
            iivGender?.setOptions(SystemStore.genderList, false)
            // Gender and marital status are set by their IDs rather than by text.
            iivGender?.setValue(person.genderID)
            iivMaritalStatus?.setOptions(SystemStore.maritalList, true)
            iivMaritalStatus?.setValue(person.maritalStatusID)

            //Dates
            iivBirthday?.setDate(person.birthdayDate)
            // Wedding and deceased dates are passed to their rows as they are, just like the
            // birthday.
            iivWeddingDate?.setDate(person.weddingDate)
            iivDeceasedDate?.setDate(person.deceasedDate)

            //Family Address
            iivFamilyAddressPrimary?.setChecked(person.familyAddressPrimary)
            // Family address text rows are filled from the person's family address properties.
            iivFamilyAddress1?.setDescription(person.familyAddress1)
            iivFamilyAddress2?.setDescription(person.familyAddress2)
            iivFamilyCity?.setDescription(person.familyCity)
            // Both address sections share SystemStore.stateList and SystemStore.countryList.
            iivFamilyState?.setOptions(SystemStore.stateList, false)
            iivFamilyState?.setValue(person.familyState)
            iivFamilyZip?.setDescription(person.familyZip)
            iivFamilyCountry?.setOptions(SystemStore.countryList, true)
            iivFamilyCountry?.setValue(person.familyCountry)

            //Personal Address
            iivPersonalAddressPrimary?.setChecked(person.personalAddressPrimary)
            // Personal address rows are filled the same way as the family rows, from the personal
            // properties.
            iivPersonalAddress1?.setDescription(person.personalAddress1)
            iivPersonalAddress2?.setDescription(person.personalAddress2)
            iivPersonalCity?.setDescription(person.personalCity)
            iivPersonalState?.setOptions(SystemStore.stateList, false)
            iivPersonalState?.setValue(person.personalState)
            iivPersonalZip?.setDescription(person.personalZip)
            iivPersonalCountry?.setOptions(SystemStore.countryList, true)
            iivPersonalCountry?.setValue(person.personalCountry)
        }
    }

    /**
     * Successful update of the profile information.
     * Turn off editing
     */
    override fun onLoaderSuccess(request: LoaderRunnable) {
        // The wait dialog shown in onClick is hidden first, whatever the request type.
        waitHide()
        if(request is ProfileUpdateRunnable){
            // The tag picks which group leaves edit mode; any other value skips straight to hiding
            // the keyboard and reloading.
            when(request.type) {
                1 -> pvgGeneral.onUpdateComplete()
                3 -> pvgDates.onUpdateComplete()
                4 -> pvgFamilyAddress.onUpdateComplete()
                5 -> pvgPersonalAddress.onUpdateComplete()
            }
            // Hides the keyboard over the fragment's root view, which may still be up from typing
            // in a row.
            keyboardHide(view)
            // Refills the rows from PeopleStore after the save.
            updateDisplay()
        }
    }

    /**
     * On failure the wait dialog is hidden and an error dialog is shown for every request type;
     * only a ProfileUpdateRunnable also cancels its section and reloads.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
        // Builds the error dialog from the fragment's context through ProfileUtil.
        ProfileUtil().getProfileErrorDialog(context)
        if(request is ProfileUpdateRunnable){
            when(request.type) {
                // Tag 1 cancels pvgGeneral, matching the tag set in onClick, just as 3, 4 and 5
                // cancel the dates, family address and personal address groups.
                1 -> pvgGeneral.onCancel()
                3 -> pvgDates.onCancel()
                4 -> pvgFamilyAddress.onCancel()
                5 -> pvgPersonalAddress.onCancel()
            }
            // Refills the rows from PeopleStore, so they show the stored values rather than the
            // edits that failed to save.
            updateDisplay()
        }
    }
}
