/*
 * Collects the form fields into a CheckInPerson and runs PersonAddRunnable. From that success
 * callback it runs AddGuestRunnable with the new person's id; both report back to this fragment as
 * LoaderListener. The wait indicator stays up across both steps. It is hidden on the final success
 * or on either failure, and the failure message names the step that failed.
 */
package com.dalrinex.base.people

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.dalrinex.base.R
import com.dalrinex.base.attend.AttendanceRecordFragment
import com.dalrinex.base.attend.AttendanceScanQRCodeFragment
import com.dalrinex.base.attend.runnables.AddGuestRunnable
import com.dalrinex.base.checkin.objects.CheckInPerson
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.people.runnables.PersonAddRunnable

/**
 * Adds a new person to the meeting being taken: into the family picked by the family search
 * ("FamilyID", "FamilyName"), or into a new family at the address given. The new person is then
 * added to the roll as a guest, and the attendance screen comes back.
 */
class PersonNewFragment : BaseFragment(), LoaderListener {

    private var familyID = 0
    private var familyName = ""
    /**
     * Set in onCreateView; text() and addPerson rely on it being non-null, so they only work while
     * the view exists.
     */
    private var root: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        familyID = arguments?.getInt("FamilyID", 0) ?: 0
        familyName = arguments?.getString("FamilyName", "") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_person_new, container, false)
        root = v
        // A family id above 0 means an existing family, which needs no address; 0 means a new
        // family.
        v.findViewById<TextView>(R.id.tvFamily).text = if (familyID > 0) "Family of $familyName" else "New family"
        v.findViewById<View>(R.id.llAddress).visibility = if (familyID > 0) View.GONE else View.VISIBLE
        v.findViewById<View>(R.id.bAddPerson).setOnClickListener { addPerson() }
        return v
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("People: New Person")
        setTitleAndHome("New Person", true)
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty in the name check.
     */
    private fun text(id: Int) = root!!.findViewById<EditText>(id).text.toString().trim()

    private fun addPerson() {
        val person = CheckInPerson().apply {
            firstName = text(R.id.etFirstName)
            lastName = text(R.id.etLastName)
            primaryEmail = text(R.id.etEmail)
            mobilePhone = text(R.id.etPhone)
            // 1 for male, 2 for female, 0 when neither is checked.
            genderID = when (root!!.findViewById<RadioGroup>(R.id.rgGender).checkedRadioButtonId) { R.id.rbMale -> 1; R.id.rbFemale -> 2; else -> 0 }
            // Inside apply, the unqualified familyID is the person's, so the fragment's value
            // needs the qualified this.
            familyID = this@PersonNewFragment.familyID
            // Address fields are sent only for a new family.
            if (familyID == 0) {
                address = text(R.id.etAddress)
                city = text(R.id.etCity)
                state = text(R.id.etState)
                zipCode = text(R.id.etZip)
            }
        }
        if (person.firstName.isNullOrEmpty() || person.lastName.isNullOrEmpty()) {
            SnackBarHelper.showWarning(root, "Please enter a first and last name")
            return
        }
        waitShow("Adding person...")
        PersonAddRunnable(person).execute(this)
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        if (request is PersonAddRunnable) {
            // The wait indicator stays showing while the guest is added.
            AddGuestRunnable(request.peopleID).execute(this)
            return
        }
        waitHide()
        // Returns to the QR scan screen if it is on the back stack. The record screen is tried
        // only when that pop returns false.
        baseActivity?.run { popToFragment(AttendanceScanQRCodeFragment::class.simpleName!!) || popToFragment(AttendanceRecordFragment::class.simpleName!!) }
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
        SnackBarHelper.showWarning(root, if (request is PersonAddRunnable) "Add Person FAILED!" else "Add Guest FAILED!")
    }
}
