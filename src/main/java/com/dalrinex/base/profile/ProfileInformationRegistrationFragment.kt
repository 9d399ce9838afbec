/*
 * Shows a person's registration profile in six sections: general, emergency contact, interests,
 * other, doctor/allergies and medicine. Each section is a LinearLayout filled with string or check
 * item views and run by a ProfileViewGroup with its own edit, save and cancel buttons.
 * onCreateView binds the buttons and calls createDisplay to build and group the item views;
 * updateDisplay then fills them from PeopleStore for the id given to setPeopleID. Saving a section
 * sends its fields in a ProfileUpdateRunnable tagged with a numeric section code, and the loader
 * callbacks use that code to complete or cancel the matching group before reloading. The codes 1,
 * 9, 10, 11, 12 and 13 must stay the same in onClick, onLoaderSuccess and onLoaderFailed.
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

/**
 * Acts as the click listener for all eighteen section buttons, as the LoaderListener for update
 * requests, and as the listener of all six ProfileViewGroups.
 */
class ProfileInformationRegistrationFragment : BaseFragment(),
    View.OnClickListener,
    LoaderListener,
    ProfileViewGroup.Listener {

    /**
     * Read by updateDisplay and doUpdate; it stays 0 until setPeopleID is called, so the caller
     * should set it before the fragment resumes.
     */
    private var peopleID = 0

    /**
     * The six section containers are null until onCreateView finds them, which is why every use
     * goes through a safe call.
     */
    private var llGeneral: LinearLayout? = null
    private var llEmergency: LinearLayout? = null
    private var llInterests: LinearLayout? = null
    private var llOther: LinearLayout? = null
    private var llDoctorAllergies: LinearLayout? = null
    private var llMedicine: LinearLayout? = null

    private var bGeneralEdit: Button? = null
    private var bGeneralSave: Button? = null
    private var bGeneralCancel: Button? = null
    /**
     * Each group is created once with the fragment, not with its view, so createDisplay clears it
     * before adding the new item views to it.
     */
    private val pvgGeneral = ProfileViewGroup()

    private var bEmergencyEdit: Button? = null
    private var bEmergencySave: Button? = null
    private var bEmergencyCancel: Button? = null
    private val pvgEmergency = ProfileViewGroup()

    private var bInterestsEdit: Button? = null
    private var bInterestsSave: Button? = null
    private var bInterestsCancel: Button? = null
    private val pvgInterests = ProfileViewGroup()

    private var bOtherEdit: Button? = null
    private var bOtherSave: Button? = null
    private var bOtherCancel: Button? = null
    private val pvgOther = ProfileViewGroup()

    private var bDoctorAllergiesEdit: Button? = null
    private var bDoctorAllergiesSave: Button? = null
    private var bDoctorAllergiesCancel: Button? = null
    private val pvgDoctorAllergies = ProfileViewGroup()

    private var bMedicineEdit: Button? = null
    private var bMedicineSave: Button? = null
    private var bMedicineCancel: Button? = null
    private val pvgMedicine = ProfileViewGroup()


    //GENERAL
    private var iivFather: ProfileItemStringView? = null
    /**
     * Item fields are null until createDisplay assigns them; updateDisplay tests iivFather to tell
     * whether that has happened.
     */
    private var iivMother: ProfileItemStringView? = null
    private var iivShirtSize: ProfileItemStringView? = null

    //EMERGENCY CONTACT
    private var iivEmergencyName: ProfileItemStringView? = null
    private var iivEmergencyPhone: ProfileItemStringView? = null

    //INTERESTS
    private var iivCoaching: ProfileItemCheckView? = null


    //OTHER
    private var iivCustodyIssue: ProfileItemCheckView? = null
    private var iivTransport: ProfileItemCheckView? = null
    private var iivMemberHere: ProfileItemCheckView? = null
    private var iivAnotherChurch: ProfileItemCheckView? = null

    //DOCTOR/ALLERGIES
    private var iivDoctorName: ProfileItemStringView? = null
    private var iivDoctorPhone: ProfileItemStringView? = null
    private var iivInsurance: ProfileItemStringView? = null
    private var iivPolicyNumber: ProfileItemStringView? = null
    private var iivAllergies: ProfileItemStringView? = null

    //MEDICINE
    private var iivTylenol: ProfileItemCheckView? = null
    private var iivAdvil: ProfileItemCheckView? = null
    private var iivRobitussin: ProfileItemCheckView? = null
    private var iivMaalox: ProfileItemCheckView? = null


    /**
     * Inflates the layout, finds the six containers and three buttons per section, and sends every
     * button click to onClick before building the item views.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_profile_information_registration,
            container,
            false
        )
        // The containers must be found before createDisplay, which clears them and adds rows to
        // them.
        llGeneral=view.findViewById(R.id.llGeneral)
        llEmergency=view.findViewById(R.id.llEmergency)
        llInterests=view.findViewById(R.id.llInterests)
        llOther=view.findViewById(R.id.llOther)
        llDoctorAllergies = view.findViewById(R.id.llDoctorAllergies)
        llMedicine = view.findViewById(R.id.llMedicine)
        //General
        bGeneralEdit=view.findViewById(R.id.bGeneralEdit)
        bGeneralSave=view.findViewById(R.id.bGeneralSave)
        bGeneralCancel=view.findViewById(R.id.bGeneralCancel)
        bGeneralEdit?.setOnClickListener(this)
        bGeneralSave?.setOnClickListener(this)
        bGeneralCancel?.setOnClickListener(this)
        //Emergency Contact
        bEmergencyEdit=view.findViewById(R.id.bEmergencyEdit)
        bEmergencySave=view.findViewById(R.id.bEmergencySave)
        bEmergencyCancel=view.findViewById(R.id.bEmergencyCancel)
        bEmergencyEdit?.setOnClickListener(this)
        bEmergencySave?.setOnClickListener(this)
        bEmergencyCancel?.setOnClickListener(this)
        //Interests
        bInterestsEdit=view.findViewById(R.id.bInterestsEdit)
        bInterestsSave=view.findViewById(R.id.bInterestsSave)
        bInterestsCancel=view.findViewById(R.id.bInterestsCancel)
        bInterestsEdit?.setOnClickListener(this)
        bInterestsSave?.setOnClickListener(this)
        bInterestsCancel?.setOnClickListener(this)
        //Other
        bOtherEdit=view.findViewById(R.id.bOtherEdit)
        bOtherSave=view.findViewById(R.id.bOtherSave)
        bOtherCancel=view.findViewById(R.id.bOtherCancel)
        bOtherEdit?.setOnClickListener(this)
        bOtherSave?.setOnClickListener(this)
        bOtherCancel?.setOnClickListener(this)
        //Doctor /Allergies
        bDoctorAllergiesEdit=view.findViewById(R.id.bDoctorAllergiesEdit)
        bDoctorAllergiesSave=view.findViewById(R.id.bDoctorAllergiesSave)
        bDoctorAllergiesCancel=view.findViewById(R.id.bDoctorAllergiesCancel)
        bDoctorAllergiesEdit?.setOnClickListener(this)
        bDoctorAllergiesSave?.setOnClickListener(this)
        bDoctorAllergiesCancel?.setOnClickListener(this)
        //Medicine
        bMedicineEdit=view.findViewById(R.id.bMedicineEdit)
        bMedicineSave=view.findViewById(R.id.bMedicineSave)
        bMedicineCancel=view.findViewById(R.id.bMedicineCancel)
        bMedicineEdit?.setOnClickListener(this)
        bMedicineSave?.setOnClickListener(this)
        bMedicineCancel?.setOnClickListener(this)

        // No data is shown yet; values are filled in by updateDisplay when onResume runs.
        createDisplay()

        return view
    }

    /**
     * Reloads the person each time the fragment resumes, so values changed elsewhere appear on
     * return.
     */
    override fun onResume() {
        super.onResume()
        updateDisplay()

    }

    /**
     * Called through ProfileViewGroup.Listener; hides the soft keyboard through the host activity,
     * and does nothing when no activity is attached.
     */
    override fun onCancel() {
        baseActivity?.keyboardHide(view)
    }

    /**
     * Every section follows one pattern: Edit puts its group in edit mode, Cancel calls the
     * group's onCancel, and Save asks the group for its field list. For example, Save in Emergency
     * with both fields returned calls doUpdate(9, list), and a later onLoaderSuccess with type 9
     * completes pvgEmergency.
     */
    override fun onClick(v: View) {

        when(v.id){
            R.id.bGeneralEdit -> {
                pvgGeneral.setEditMode()
            }

            R.id.bGeneralSave -> {
                val arrEdit = pvgGeneral.getFieldUpdate()
                // An empty list sends no request and is treated like a cancel, so the group still
                // leaves edit mode.
                if(arrEdit.size>0){
                    // Code 1 marks the General section; the loader callbacks match on the same
                    // number to find pvgGeneral.
                    doUpdate(1, arrEdit)
                }
                else{
                    pvgGeneral.onCancel()
                }
            }

            R.id.bGeneralCancel -> {
                pvgGeneral.onCancel()
            }

            R.id.bEmergencyEdit -> {
                pvgEmergency.setEditMode()
            }

            R.id.bEmergencySave -> {
                val arrEdit = pvgEmergency.getFieldUpdate()
                if(arrEdit.size>0){
                    // Each Save branch passes its own code; a new section needs an unused code
                    // here and a matching case in both loader callbacks.
                    doUpdate(9, arrEdit)
                }
                else{
                    pvgEmergency.onCancel()
                }
            }

            R.id.bEmergencyCancel -> {
                pvgEmergency.onCancel()
            }

            R.id.bInterestsEdit -> {
                pvgInterests.setEditMode()
            }

            R.id.bInterestsSave -> {
                val arrEdit = pvgInterests.getFieldUpdate()
                if(arrEdit.size>0){
                    doUpdate(10, arrEdit)
                }
                else{
                    pvgInterests.onCancel()
                }
            }

            R.id.bInterestsCancel -> {
                pvgInterests.onCancel()
            }

            R.id.bOtherEdit -> {
                pvgOther.setEditMode()
            }

            R.id.bOtherSave -> {
                val arrEdit = pvgOther.getFieldUpdate()
                if(arrEdit.size>0){
                    doUpdate(11, arrEdit)
                }
                else{
                    pvgOther.onCancel()
                }

            }

            R.id.bOtherCancel -> {
                pvgOther.onCancel()
            }

            R.id.bDoctorAllergiesEdit -> {
                pvgDoctorAllergies.setEditMode()
            }

            R.id.bDoctorAllergiesSave -> {
                val arrEdit = pvgDoctorAllergies.getFieldUpdate()
                if(arrEdit.size>0){
                    doUpdate(12, arrEdit)
                }
                else{
                    pvgDoctorAllergies.onCancel()
                }

            }

            R.id.bDoctorAllergiesCancel -> {
                pvgDoctorAllergies.onCancel()
            }

            R.id.bMedicineEdit -> {
                pvgMedicine.setEditMode()
            }

            R.id.bMedicineSave -> {
                val arrEdit = pvgMedicine.getFieldUpdate()
                if(arrEdit.size>0){
                    doUpdate(13, arrEdit)
                }
                else{
                    pvgMedicine.onCancel()
                }

            }

            R.id.bMedicineCancel -> {
                pvgMedicine.onCancel()
            }


        }
    }

    /**
     * Rebuilds all nineteen item views: three general, two emergency, one interest, four other,
     * five doctor/allergy and four medicine. Each view is bound to one PersonEditField.Type, added
     * to its section's ProfileViewGroup and placed in its container in the same order.
     */
    private fun createDisplay(){
        // One params object is shared by every addView call below: each row fills the container's
        // width and is as tall as its content.
        val llParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT)
        // Emptying the containers first means a second call replaces the rows instead of adding
        // duplicates.
        llGeneral?.removeAllViews()
        llEmergency?.removeAllViews()
        llInterests?.removeAllViews()
        llOther?.removeAllViews()
        llDoctorAllergies?.removeAllViews()
        llMedicine?.removeAllViews()

        //create
        iivFather = ProfileItemStringView(context, llGeneral, PersonEditField.Type.FATHER_NAME)
        iivMother = ProfileItemStringView(context, llGeneral, PersonEditField.Type.MOTHER_NAME)
        iivShirtSize = ProfileItemStringView(context, llGeneral, PersonEditField.Type.SHIRT_SIZE)
        iivEmergencyName = ProfileItemStringView(context, llEmergency, PersonEditField.Type.EMERGENCY_NAME)
        iivEmergencyPhone = ProfileItemStringView(context, llEmergency, PersonEditField.Type.EMERGENCY_PHONE)
        iivCoaching = ProfileItemCheckView(context, llInterests, PersonEditField.Type.INTEREST_COACHING)
        iivCustodyIssue = ProfileItemCheckView(context, llOther, PersonEditField.Type.CUSTODY_ISSUE)
        iivTransport = ProfileItemCheckView(context, llOther, PersonEditField.Type.TRANSPORT)
        iivMemberHere = ProfileItemCheckView(context, llOther, PersonEditField.Type.MEMBER_HERE)
        iivAnotherChurch = ProfileItemCheckView(context, llOther, PersonEditField.Type.ACTIVE_ANOTHER_CHURCH)

        iivDoctorName = ProfileItemStringView(context, llDoctorAllergies, PersonEditField.Type.DOCTOR_NAME)
        iivDoctorPhone = ProfileItemStringView(context, llDoctorAllergies, PersonEditField.Type.DOCTOR_PHONE)
        iivInsurance = ProfileItemStringView(context, llDoctorAllergies, PersonEditField.Type.INSURANCE_NAME)
        iivPolicyNumber = ProfileItemStringView(context, llDoctorAllergies, PersonEditField.Type.INSURANCE_POLICY_NUMBER)
        iivAllergies = ProfileItemStringView(context, llDoctorAllergies, PersonEditField.Type.ALLERGIES)

        iivTylenol = ProfileItemCheckView(context, llMedicine, PersonEditField.Type.CAN_GIVE_TYLENOL)
        iivAdvil = ProfileItemCheckView(context, llMedicine, PersonEditField.Type.CAN_GIVE_ADVIL)
        iivRobitussin = ProfileItemCheckView(context, llMedicine, PersonEditField.Type.CAN_GIVE_ROBITUSSIN)
        iivMaalox = ProfileItemCheckView(context, llMedicine, PersonEditField.Type.CAN_GIVE_MAALOX)

        //all General
        pvgGeneral.clear()
        // The group holds only the items added below, since it was cleared on the line above; its
        // listener is this fragment, whose onCancel hides the keyboard.
        pvgGeneral.setListener(this)
        pvgGeneral.setButtons(bGeneralEdit, bGeneralSave, bGeneralCancel)
        // The non-null assertions cannot fail here, because each view was assigned a few lines
        // above.
        pvgGeneral.add(iivFather!!)
        pvgGeneral.add(iivMother!!)
        pvgGeneral.add(iivShirtSize!!)
        llGeneral?.addView(iivFather, llParams)
        llGeneral?.addView(iivMother, llParams)
        llGeneral?.addView(iivShirtSize, llParams)

        //all Emergency
        pvgEmergency.clear()
        pvgEmergency.setListener(this)
        pvgEmergency.setButtons(bEmergencyEdit, bEmergencySave, bEmergencyCancel)
        pvgEmergency.add(iivEmergencyName!!)
        pvgEmergency.add(iivEmergencyPhone!!)
        llEmergency?.addView(iivEmergencyName, llParams)
        llEmergency?.addView(iivEmergencyPhone, llParams)

        //Interests
        pvgInterests.clear()
        pvgInterests.setListener(this)
        pvgInterests.setButtons(bInterestsEdit, bInterestsSave, bInterestsCancel)
        pvgInterests.add(iivCoaching!!)
        llInterests?.addView(iivCoaching, llParams)

        //Other
        pvgOther.clear()
        pvgOther.setListener(this)
        pvgOther.setButtons(bOtherEdit, bOtherSave, bOtherCancel)
        pvgOther.add(iivCustodyIssue!!)
        pvgOther.add(iivTransport!!)
        pvgOther.add(iivMemberHere!!)
        pvgOther.add(iivAnotherChurch!!)
        llOther?.addView(iivCustodyIssue, llParams)
        llOther?.addView(iivTransport, llParams)
        llOther?.addView(iivMemberHere, llParams)
        llOther?.addView(iivAnotherChurch, llParams)

        //DOCTOR/ALLERGIES
        pvgDoctorAllergies.clear()
        pvgDoctorAllergies.setListener(this)
        pvgDoctorAllergies.setButtons(bDoctorAllergiesEdit, bDoctorAllergiesSave, bDoctorAllergiesCancel)
        pvgDoctorAllergies.add(iivDoctorName!!)
        pvgDoctorAllergies.add(iivDoctorPhone!!)
        pvgDoctorAllergies.add(iivInsurance!!)
        pvgDoctorAllergies.add(iivPolicyNumber!!)
        pvgDoctorAllergies.add(iivAllergies!!)
        llDoctorAllergies?.addView(iivDoctorName, llParams)
        llDoctorAllergies?.addView(iivDoctorPhone, llParams)
        llDoctorAllergies?.addView(iivInsurance, llParams)
        llDoctorAllergies?.addView(iivPolicyNumber, llParams)
        llDoctorAllergies?.addView(iivAllergies, llParams)

        //MEDICINE
        pvgMedicine.clear()
        pvgMedicine.setListener(this)
        pvgMedicine.setButtons(bMedicineEdit, bMedicineSave, bMedicineCancel)
        pvgMedicine.add(iivTylenol!!)
        pvgMedicine.add(iivAdvil!!)
        pvgMedicine.add(iivRobitussin!!)
        pvgMedicine.add(iivMaalox!!)
        llMedicine?.addView(iivTylenol, llParams)
        llMedicine?.addView(iivAdvil, llParams)
        llMedicine?.addView(iivRobitussin, llParams)
        llMedicine?.addView(iivMaalox, llParams)


    }

    /**
     * Only stores the id; the views change on the next updateDisplay, which onResume calls.
     */
    fun setPeopleID(peopleID: Int) {
        this.peopleID = peopleID
    }

    /**
     * Copies the stored person into the item views: text fields become descriptions and boolean
     * fields set the check views. If the person is not valid, the views keep whatever they showed
     * before.
     */
    fun updateDisplay(){
        val person = PeopleStore.getPersonExtended(peopleID)
        if(person.isValid){
            // The item views are only present once createDisplay() has run
            if(iivFather != null){
                iivFather?.description=person.father
                iivMother?.description = person.mother
                iivShirtSize?.description=person.shirtSize
                iivEmergencyName?.description=person.emergencyName
                iivEmergencyPhone?.description = person.emergencyPhone

                iivCoaching?.setChecked(person.coaching)
                iivCustodyIssue?.setChecked(person.custodyIssue)
                iivTransport?.setChecked(person.transport)
                iivMemberHere?.setChecked(person.memberHere)
                iivAnotherChurch?.setChecked(person.anotherChurch)

                iivDoctorName?.description = person.doctorName
                iivDoctorPhone?.description=person.doctorPhone
                iivInsurance?.description=person.insurance
                iivPolicyNumber?.description=person.policyNumber
                iivAllergies?.description=person.allergies

                iivTylenol?.setChecked(person.tylenol)
                iivAdvil?.setChecked(person.advil)
                iivRobitussin?.setChecked(person.robitussin)
                iivMaalox?.setChecked(person.maalox)
            }

        }
    }

    /**
     * Shows a wait indicator, then runs the update with this fragment as listener. The section
     * code is kept on the runnable as its type, so the callbacks can read it back.
     */
    private fun doUpdate(type: Int, fields: java.util.ArrayList<PersonEditField>){
        waitShow("Updating...")
        ProfileUpdateRunnable(type, peopleID, fields).execute(this)
    }

    /**
     * Hides the wait indicator before anything else, so it closes even when the finished request
     * is not a profile update.
     */
    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        if(request is ProfileUpdateRunnable){
            // A type with no case here leaves every group unchanged, but the keyboard is still
            // hidden and the display still reloaded.
            when(request.type){
                1->{ //General
                    pvgGeneral.onUpdateComplete()
                }
                9->{ //Emergency
                    pvgEmergency.onUpdateComplete()
                }
                10->{ //Interests
                    pvgInterests.onUpdateComplete()
                }
                11->{ //Other
                    pvgOther.onUpdateComplete()
                }
                12->{ //Doctor
                    pvgDoctorAllergies.onUpdateComplete()
                }
                13->{ //Medicine
                    pvgMedicine.onUpdateComplete()
                }
            }
            keyboardHide(view)
            // Reloading after completion makes the views show the stored values rather than what
            // was typed.
            updateDisplay()
        }
    }

    /**
     * On failure the matching group is cancelled and the display reloaded, so the views go back to
     * the stored values.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
        // Called before the type check, so it runs for every failed request, including ones that
        // are not profile updates.
        ProfileUtil().getProfileErrorDialog(context)
        if(request is ProfileUpdateRunnable){
            when(request.type){
                1->{ //General
                    pvgGeneral.onCancel()
                }
                9->{ //Emergency
                    pvgEmergency.onCancel()
                }
                10->{ //Interests
                    pvgInterests.onCancel()
                }
                11->{ //Other
                    pvgOther.onCancel()
                }
                12->{ //Doctor
                    pvgDoctorAllergies.onCancel()
                }
                13->{ //Medicine
                    pvgMedicine.onCancel()
                }
            }
            // The reload happens after the group's cancel, so the values from PeopleStore are the
            // last ones written to the views.
            updateDisplay()
        }
    }



}
