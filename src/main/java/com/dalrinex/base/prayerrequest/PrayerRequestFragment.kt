package com.dalrinex.base.prayerrequest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.prayerrequest.objects.PrayerRequest
import com.dalrinex.base.prayerrequest.runnables.PrayerRequestRunnable
import com.dalrinex.base.prayerrequest.runnables.PrayerRequestSettingsRunnable
import com.dalrinex.base.profile.util.InvolvementUtil
import com.dalrinex.base.tasksv2.store.TaskNotesStore

class PrayerRequestFragment : BaseFragment(), LoaderListener
{

    private var prayerRequest = PrayerRequest()

    private var bSubmit : Button? = null
    private var etDetail : EditText? = null
    private var etName : EditText? = null
    private var tvName : TextView? = null
    private var etEmail : EditText? = null
    private var tvEmail : TextView? = null
    private var swSubmitAnon : Switch? = null
    private var swFeed : Switch? = null
    private var tvSubmitAnon : TextView? = null
    private var tvFeed : TextView? = null


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Enable the options menu
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Get the view for this fragment
        val view = inflater.inflate(R.layout.fragment_prayerrequest, container, false)

        // Get the request detail and submit button
        etDetail = view.findViewById(R.id.etDetail)
        bSubmit = view.findViewById(R.id.bTaskSubmit)

        // Get the name/email fields
        tvName = view.findViewById(R.id.tvPRName)
        etName = view.findViewById(R.id.etPRName)
        tvEmail = view.findViewById(R.id.tvPREmail)
        etEmail = view.findViewById(R.id.etPREmail)
        tvSubmitAnon = view.findViewById(R.id.tvPRSubmitAnonOptionName)
        swSubmitAnon = view.findViewById(R.id.swPRSubmitAnonOption)
        tvFeed = view.findViewById(R.id.tvPrFeedOptionName)
        swFeed = view.findViewById(R.id.swPrFeedOption)



        return view
    }

    override fun onResume() {
        super.onResume()
        // Set the title and navigation icon in the toolbar
        getBaseActivity()?.setTitleAndHome(getString(R.string.profile_prayer_request), true)

        // Initialize the runnable to retrieve the settings
        PrayerRequestSettingsRunnable().execute(this)

        // Hook up the button to the runnable
        bSubmit?.setOnClickListener {
            // Fill in the rest of the prayer request details
            if (!AuthorizationStore.hasUser())
            {
                // toString() on a null text gives the string "null", so an unbound field sends
                // that literal rather than an empty value.
                prayerRequest.personName = etName?.text.toString()
                prayerRequest.personEmail = etEmail?.text.toString()
            }
            else
            {
                // Get the current user's information
                val user = PeopleStore.getPersonExtended(AuthorizationStore.authorizedUser.peopleID)

                // Apply said information to the prayer request
                prayerRequest.personName = user.fullName
                prayerRequest.personEmail = user.primaryEmail
            }
            prayerRequest.prayerRequest = etDetail?.text.toString()
            // The nullable Boolean stays null when the switch view was not found.
            prayerRequest.includeInPrayerFeed = swFeed?.isChecked
            prayerRequest.submitAnonymously = swSubmitAnon?.isChecked

            // Send the request to the server
            PrayerRequestRunnable(prayerRequest).execute(this)

        }

        // OnBack Press will move the backstack
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                getBaseActivity()?.popFragment()
            }
        }
        // The callback is tied to this fragment's lifecycle, but a new one is added on each
        // resume; when it fires it pops this fragment.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)

        //** The below is for allowing the option name to be clickable to toggle the switch *//
        // Link the submit anonymously switch name to the actual switch
        swSubmitAnon?.setOnCheckedChangeListener { _, isChecked -> swSubmitAnon?.isChecked = isChecked }

        // Allow the option name to be clickable to toggle the switch
        tvSubmitAnon?.setOnClickListener {
            //  Toggle the switch (setting the opposite of value if not null)
            swSubmitAnon?.let { swSubmitAnon?.isChecked = !swSubmitAnon?.isChecked!!}
        }

        // Link the include in feed option switch name to the actual switch
        swFeed?.setOnCheckedChangeListener { _, isChecked -> swFeed?.isChecked = isChecked }

        // Allow the option name to be clickable to toggle the switch
        tvFeed?.setOnClickListener {
            //  Toggle the switch (setting the opposite of value if not null)
            swFeed?.let { swFeed?.isChecked = !swFeed?.isChecked!!}
        }

        // For if the device is anonymous
        if(!AuthorizationStore.hasUser())
        {
            hideSubmitAnon()
        }
        // For if the device has a session
        else
        {
            hideNameAndEmail()
        }
    }


    private fun hideNameAndEmail()
    {
        // Hide the name and email fields if is authenticated
        tvName?.visibility = View.GONE
        etName?.visibility = View.GONE
        tvEmail?.visibility = View.GONE
        etEmail?.visibility = View.GONE
    }

    private fun hideSubmitAnon()
    {
        // Hide the submit anonymous switch
        tvSubmitAnon?.visibility = View.GONE
        swSubmitAnon?.visibility = View.GONE
    }

    private fun hidePrayerFeed()
    {
        // Hide the prayer feed option if not set in admin settings
        tvFeed?.visibility = View.GONE
        swFeed?.visibility = View.GONE
    }
    fun updateDisplay()
    {
        // Hide the prayer feed option if not set in admin settings
        if (!TaskNotesStore.getPrayerRequestSettings().usePrayerFeed)
        {
            hidePrayerFeed()
        }
    }

    // Settings results refresh which options are shown; a completed submission shows a notice and
    // closes the screen.
    override fun onLoaderSuccess(request: LoaderRunnable)
    {
        // Apply the retrieved settings to the display
        if(request is PrayerRequestSettingsRunnable)
        {
            updateDisplay()
        }
        // For when the prayer request runnable has completed
        else if(request is PrayerRequestRunnable)
        {
            // Tell the user the prayer request has been completed
            SnackBarHelper.showNotification(view, getString(R.string.prayer_request_sent), true)

            // Go back to the previous screen
               getBaseActivity()?.popFragment()
        }
    }

    override fun onLoaderFailed(request: LoaderRunnable)
    {
        // Hide the loading icon
        waitHide()

        // Send feedback to the user about the error
        InvolvementUtil().getServerErrorMessage(view)
    }
}
