/*
 * Collects first and last name, email, phone and an optional birthday, packs them into a
 * PostCreateAccount and runs ProfileCreateRunnable with this fragment as its loader listener. The
 * birthday is kept as a calendar plus a flag, so a birthday that was never chosen or was cleared
 * is sent as an empty string. On success the reported sendType decides whether the SMS or the
 * EMAIL verification queue item is processed. On failure the email field is remembered as the view
 * to reveal, ProfileUtil is asked for the profile error dialog, and a later dialog button click
 * scrolls to that field.
 */
package com.dalrinex.base.profile

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.Common
import com.dalrinex.base.core.dialogs.OptionsDialog
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.objects.post.PostCreateAccount
import com.dalrinex.base.profile.runnables.ProfileCreateRunnable
import com.dalrinex.base.profile.util.ProfileUtil
import com.dalrinex.base.welcome.queue.QueueItemQuickSignInPhoneVerify

import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Fragment to create a new account
 *
 */
class ProfileCreateFragment : BaseFragment(), LoaderListener, View.OnClickListener, DatePickerDialog.OnDateSetListener, DialogInterface.OnClickListener, OptionsDialog.Listener {

    /**
     * Scroll container that scrollToMissing moves so the remembered field comes into view.
     */
    private var svCreateAccountHolder: ScrollView? = null
    private var etFirstName: EditText? = null
    private var etLastName: EditText? = null
    private var etEMail: EditText? = null
    private var etPhone: EditText? = null
    private var tvBirthday: TextView? = null

    /**
     * Starts at the current date, so the picker opens on today until a date is chosen; its value
     * only counts while birthdaySet is true.
     */
    private val birthday = GregorianCalendar()
    private var birthdaySet = false
    /**
     * Empty unless the "ProfileEmailAddress" argument supplies a value in onCreate.
     */
    private var emailAddress = ""
    /**
     * Field to reveal after a failed create; it is used up by the first scrollToMissing call.
     */
    private var missingView: View? = null

    /*******************************
     * Fragment Lifecycles
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // extract email address from fragment arguments if present
        emailAddress = arguments?.getString("ProfileEmailAddress", emailAddress) ?: emailAddress
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile_create, container, false)

        view.findViewById<Button>(R.id.bCreateAccount).setOnClickListener(this)
        svCreateAccountHolder = view.findViewById(R.id.svCreateAccountHolder)
        etFirstName = view.findViewById(R.id.etFirstName)
        etLastName = view.findViewById(R.id.etLastName)
        etPhone = view.findViewById(R.id.etPhone)
        tvBirthday = view.findViewById(R.id.tvBirthday)
        tvBirthday?.setOnClickListener(this)
        etEMail = view.findViewById(R.id.etEMail)

        // onCreateView runs after onCreate, so the email argument has already been read here.
        etEMail?.setText(emailAddress)
        return view
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Profile: Create")
        baseActivity?.setTitle("Create Account")
        etFirstName?.requestFocus()
    }

    /*******************************
     * Class Methods
     */
    private fun createAccount() {
        // Hides the keyboard before the wait indicator is shown.
        baseActivity?.keyboardHide(etFirstName)
        val account = PostCreateAccount()

        // Values are copied as typed; nothing here checks them before the request is sent.
        account.first = etFirstName?.text.toString()
        account.last = etLastName?.text.toString()
        account.email = etEMail?.text.toString()
        account.phone = etPhone?.text.toString()
        // Example: with no date chosen, or after "Clear", dob is ""; otherwise the chosen date is
        // formatted by DateTimeHelper.
        account.dob = if (birthdaySet) {
            DateTimeHelper.getTouchPointDateString(birthday.time)
        }
        else {
            ""
        }

        waitShow("Creating new account...")
        // The outcome comes back through onLoaderSuccess or onLoaderFailed, which both hide the
        // wait indicator.
        ProfileCreateRunnable(account).execute(this)
    }

    /**
     * Any button of a dialog that reports to this fragment triggers the scroll, whichever button
     * was pressed.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        scrollToMissing()
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.bCreateAccount -> {
                createAccount()
            }
            R.id.tvBirthday -> {
                // set the date and launch the picker
                val picker = DatePickerDialog(context!!, this,
                    birthday[Calendar.YEAR],
                    birthday[Calendar.MONTH],
                    birthday[Calendar.DAY_OF_MONTH])
                // Clear resets the flag and shows the hint colour but leaves the calendar alone,
                // so the picker reopens on the last chosen date.
                picker.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear") { _, _ ->
                    birthdaySet = false
                    tvBirthday?.text = ""
                    tvBirthday?.setTextColor(Common.colorHint)
                }
                // Prevents a tap outside the picker from dismissing it.
                picker.setCanceledOnTouchOutside(false)
                picker.show()
            }
        }
    }

    /**
     * The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        birthday[Calendar.YEAR] = year
        birthday[Calendar.MONTH] = month
        birthday[Calendar.DAY_OF_MONTH] = day

        tvBirthday?.text = resources.getString(R.string.birthday_date_format, DateTimeHelper.getLongDate(birthday.time))
        tvBirthday?.setTextColor(Common.colorBlack)
        birthdaySet = true
    }

    /**
     * Tag and index are ignored: every selected option returns to home.
     */
    override fun onDialogOptionSelected(tag: String, index: Int) {
        // move to home fragment
        baseActivity?.popToHome()
    }

    private fun scrollToMissing() {
        missingView?.let {
            // Scrolls to the view's top offset within its parent.
            svCreateAccountHolder?.smoothScrollTo(0, it.top)

            if (it is EditText) {
                it.requestFocus()
            }
            // Cleared so that later dialog clicks do nothing until another failure sets it again.
            missingView = null
        }
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()

        if (request is ProfileCreateRunnable) {
            // Only the exact value "SMS" selects SMS; any other value, for example "EMAIL" or an
            // empty string, falls through to EMAIL.
            if (request.sendType == "SMS") {
                baseActivity?.processActionQueue(QueueItemQuickSignInPhoneVerify("SMS", request.sendData))
            }
            else {
                baseActivity?.processActionQueue(QueueItemQuickSignInPhoneVerify("EMAIL", request.sendData))
            }
        }
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
        // The email field is marked whatever the cause of the failure.
        missingView = etEMail
        ProfileUtil().getProfileErrorDialog(context)
    }
}
