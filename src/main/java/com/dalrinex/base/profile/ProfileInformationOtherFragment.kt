/*
 * Shows and edits one person's employment and school details and their statement and envelope
 * preferences, as two sections that are edited separately. onCreateView finds each section's
 * layout and its Edit, Save and Cancel buttons, then createDisplay builds the item views and
 * registers them, with those buttons, in that section's ProfileViewGroup. updateDisplay fills the
 * views from PeopleStore on each resume. Save sends the group's changed fields through a
 * ProfileUpdateRunnable of type 7 or 8. The loader callbacks use that type to complete or cancel
 * the matching group, then reload from the store.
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
import com.dalrinex.base.core.stores.SystemStore
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.profile.objects.PersonEditField
import com.dalrinex.base.profile.objects.ProfileViewGroup
import com.dalrinex.base.profile.runnables.ProfileUpdateRunnable
import com.dalrinex.base.profile.util.ProfileUtil
import com.dalrinex.base.profile.views.ProfileItemCheckView
import com.dalrinex.base.profile.views.ProfileItemOptionView
import com.dalrinex.base.profile.views.ProfileItemStringView

class ProfileInformationOtherFragment : BaseFragment(), View.OnClickListener, LoaderListener, ProfileViewGroup.Listener {
    /**
     * Person whose data is shown and saved. It stays 0 until setPeopleID is called, and both
     * updateDisplay and every ProfileUpdateRunnable read it.
     */
    private var peopleID: Int = 0

    // Employment & School Edit
    private val pvgEmploymentSchool = ProfileViewGroup()

    /**
     * Handed to pvgEmploymentSchool.setButtons in createDisplay, and their clicks reach onClick
     * because this fragment is their listener.
     */
    private var bEmploymentSchoolEdit: Button? = null
    private var bEmploymentSchoolSave: Button? = null
    private var bEmploymentSchoolCancel: Button? = null
    private var llEmploymentSchool: LinearLayout? = null

    // Statement & Envelope Edit
    private val pvgStatementEnvelope = ProfileViewGroup()

    /**
     * Same role as the employment buttons, but registered with pvgStatementEnvelope.
     */
    private var bStatementEnvelopesEdit: Button? = null
    private var bStatementEnvelopesSave: Button? = null
    private var bStatementEnvelopesCancel: Button? = null
    private var llStatementEnvelope: LinearLayout? = null

    // Profile Views
    private var iivEmployer: ProfileItemStringView? = null
    private var iivOccupation: ProfileItemStringView? = null
    private var iivSchool: ProfileItemStringView? = null
    private var iivGrade: ProfileItemStringView? = null
    private var iivElectronicStatements: ProfileItemCheckView? = null
    private var iivStatementType: ProfileItemOptionView? = null
    private var iivEnvelopeOption: ProfileItemOptionView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_profile_information_other, container, false)

        // Handle Employment / School data
        llEmploymentSchool = view.findViewById(R.id.llEmploymentSchool)
        llStatementEnvelope = view.findViewById(R.id.llStatementEnvelope)

        // The buttons must be found before createDisplay runs, because it passes them to
        // setButtons; if they were looked up afterwards, the groups would get nulls.
        bEmploymentSchoolEdit = view.findViewById(R.id.bEmploymentSchoolEdit)
        bEmploymentSchoolSave = view.findViewById(R.id.bEmploymentSchoolSave)
        bEmploymentSchoolCancel = view.findViewById(R.id.bEmploymentSchoolCancel)

        bEmploymentSchoolEdit?.setOnClickListener(this)
        bEmploymentSchoolSave?.setOnClickListener(this)
        bEmploymentSchoolCancel?.setOnClickListener(this)

        bStatementEnvelopesEdit = view.findViewById(R.id.bStatementEnvelopesEdit)
        bStatementEnvelopesSave = view.findViewById(R.id.bStatementEnvelopesSave)
        bStatementEnvelopesCancel = view.findViewById(R.id.bStatementEnvelopesCancel)

        bStatementEnvelopesEdit?.setOnClickListener(this)
        bStatementEnvelopesSave?.setOnClickListener(this)
        bStatementEnvelopesCancel?.setOnClickListener(this)

        createDisplay()

        return view
    }

    /**
     * Refreshes the fields from PeopleStore on every resume, after onCreateView has built the item
     * views.
     */
    override fun onResume() {
        super.onResume()
        updateDisplay()
    }

    /**
     * Only hides the soft keyboard. Each section's edit state is reset by its group's onCancel in
     * onClick and in the loader callbacks.
     */
    override fun onCancel() {
        val baseActivity = baseActivity
        baseActivity?.keyboardHide(view)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Employment / Schooling Section
            R.id.bEmploymentSchoolEdit -> pvgEmploymentSchool.setEditMode()
            R.id.bEmploymentSchoolSave -> {
                val fieldUpdate = pvgEmploymentSchool.fieldUpdate
                // Only changed fields are sent. With none, Save behaves like Cancel and no
                // runnable is started.
                if (fieldUpdate.size > 0) {
                    // waitShow is matched by waitHide, which comes first in both onLoaderSuccess
                    // and onLoaderFailed.
                    waitShow("Updating...")
                    // 7: employment / school update
                    val psaRunnable = ProfileUpdateRunnable(7, peopleID, fieldUpdate)
                    // execute(this) reports back to onLoaderSuccess or onLoaderFailed, where
                    // request.type selects the group to finish.
                    psaRunnable.execute(this)
                } else {
                    pvgEmploymentSchool.onCancel()
                }
            }
            R.id.bEmploymentSchoolCancel -> pvgEmploymentSchool.onCancel()
            // Statement / Envelope Section
            R.id.bStatementEnvelopesEdit -> pvgStatementEnvelope.setEditMode()
            R.id.bStatementEnvelopesSave -> {
                val fieldUpdate = pvgStatementEnvelope.fieldUpdate
                if (fieldUpdate.size > 0) {
                    waitShow("Updating...")
                    // 8: statement / envelope update
                    val psaRunnable = ProfileUpdateRunnable(8, peopleID, fieldUpdate)
                    psaRunnable.execute(this)
                } else {
                    pvgStatementEnvelope.onCancel()
                }
            }
            R.id.bStatementEnvelopesCancel -> pvgStatementEnvelope.onCancel()
        }
    }

    /**
     * Both layouts and both groups are cleared before anything is added. Because of this, running
     * createDisplay again leaves 4 employment rows and 3 statement rows, not 8 and 6, and each
     * group holds only the views just created.
     */
    private fun createDisplay() {
        // One set of params is shared by all seven addView calls: full width, with height wrapping
        // the content.
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        llEmploymentSchool?.run {
            removeAllViews()
        }
        llStatementEnvelope?.run {
            removeAllViews()
        }

        // Each item view gets the layout it is added to below and the PersonEditField type that
        // names the field it edits.
        iivEmployer = ProfileItemStringView(context, llEmploymentSchool, PersonEditField.Type.EMPLOYER)
        iivOccupation = ProfileItemStringView(context, llEmploymentSchool, PersonEditField.Type.OCCUPATION)
        iivSchool = ProfileItemStringView(context, llEmploymentSchool, PersonEditField.Type.SCHOOL)
        iivGrade = ProfileItemStringView(context, llEmploymentSchool, PersonEditField.Type.GRADE)
        iivElectronicStatements = ProfileItemCheckView(context, llStatementEnvelope, PersonEditField.Type.ELECTRONIC_STATEMENTS)
        iivStatementType = ProfileItemOptionView(context, llStatementEnvelope, PersonEditField.Type.STATEMENT_TYPE)
        iivEnvelopeOption = ProfileItemOptionView(context, llStatementEnvelope, PersonEditField.Type.ENVELOPE_OPTIONS)

        llEmploymentSchool?.run {
            addView(iivEmployer, lp)
            addView(iivOccupation, lp)
            addView(iivSchool, lp)
            addView(iivGrade, lp)
        }

        // clear runs before setListener, setButtons and add, so the group tracks only the four
        // views created in this call.
        pvgEmploymentSchool.clear()
        pvgEmploymentSchool.setListener(this)
        pvgEmploymentSchool.setButtons(bEmploymentSchoolEdit, bEmploymentSchoolSave, bEmploymentSchoolCancel)

        pvgEmploymentSchool.add(iivEmployer)
        pvgEmploymentSchool.add(iivOccupation)
        pvgEmploymentSchool.add(iivSchool)
        pvgEmploymentSchool.add(iivGrade)

        llStatementEnvelope?.run {
            addView(iivElectronicStatements, lp)
            addView(iivStatementType, lp)
            addView(iivEnvelopeOption, lp)
        }

        pvgStatementEnvelope.clear()
        pvgStatementEnvelope.setListener(this)
        pvgStatementEnvelope.setButtons(bStatementEnvelopesEdit, bStatementEnvelopesSave, bStatementEnvelopesCancel)

        pvgStatementEnvelope.add(iivElectronicStatements)
        pvgStatementEnvelope.add(iivStatementType)
        pvgStatementEnvelope.add(iivEnvelopeOption)
    }

    fun setPeopleID(peopleID: Int) {
        this.peopleID = peopleID
    }

    /**
     * Public, so it may be called before onCreateView. In that case iivEmployer is still null and
     * nothing is set. Nothing is changed either when PeopleStore returns a person that is not
     * valid.
     */
    fun updateDisplay() {
        val person = PeopleStore.getPersonExtended(peopleID)
        if (person.isValid) {
            if (iivEmployer != null) {
                iivEmployer?.setDescription(person.employer)
                iivOccupation?.setDescription(person.occupation)
                iivSchool?.setDescription(person.school)
                iivGrade?.setDescription(person.grade)
                iivElectronicStatements?.setChecked(person.electronicStatements)
                iivStatementType?.setOptions(SystemStore.envelopeOptionList, false)
                iivStatementType?.setValue(person.statementType)
                iivEnvelopeOption?.setOptions(SystemStore.envelopeOptionList, false)
                iivEnvelopeOption?.setValue(person.envelopeOption)
            }
        }
    }

    /**
     * waitHide runs for any request. For a ProfileUpdateRunnable whose type is neither 7 nor 8,
     * neither group changes, but the keyboard is still hidden and the display is still refreshed.
     */
    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        if (request is ProfileUpdateRunnable) {
            when (request.type) {
                7 -> pvgEmploymentSchool.onUpdateComplete()
                8 -> pvgStatementEnvelope.onUpdateComplete()
            }

            baseActivity?.keyboardHide(view)

            // Reloads from PeopleStore after the group leaves edit mode, so the fields show the
            // stored values.
            updateDisplay()
        }
    }

    /**
     * On failure, the matching group's onCancel drops the pending edits, and updateDisplay puts
     * the stored values back into the views.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
        val util = ProfileUtil()
        util.getProfileErrorDialog(context)
        if (request is ProfileUpdateRunnable) {
            when (request.type) {
                7 -> pvgEmploymentSchool.onCancel()
                8 -> pvgStatementEnvelope.onCancel()
            }

            updateDisplay()
        }
    }
}
