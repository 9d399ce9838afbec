package com.dalrinex.base.people

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.objects.post.PostSearch
import com.dalrinex.base.core.views.DialogBuilder
import com.dalrinex.base.core.views.DialogTitle
import com.dalrinex.base.people.queue.QueueItemPeopleResults
import com.dalrinex.base.people.queue.QueueItemPeopleSearch
import com.dalrinex.base.people.queue.QueueItemPersonNew
import com.dalrinex.base.people.runnables.PeopleSearchRunnable
import com.dalrinex.base.people.stores.PeopleStore

/**
 * Generic search tool for the people module.  Allows for searches on name, communications or address.
 * The search will return a list of people matching the search params, which is shown on the results page.
 *
 * Note that this class accesses the search results directly from the People Store.
 */
class PeopleSearchFragment : BaseFragment(), LoaderListener, View.OnClickListener,
    DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    /* Bundled settings*/
    private var title = ""
    private var attendMode = false
    private var attendFamilyMode = false

    /* EditText Search Fields */
    private var etName: EditText? = null
    private var etComm: EditText? = null
    private var etAddr: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // getString can return null if the key holds null, so the current title is kept as the
            // fallback.
            title = it.getString(BUNDLE_TITLE, title) ?: title
            attendMode = it.getBoolean(BUNDLE_ATTEND_MODE, attendMode)
            attendFamilyMode = it.getBoolean(BUNDLE_ATTEND_FAMILY_MODE, attendFamilyMode)
        }
    }

    /**
     * Set up the search fields and their listeners
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_people_search, container, false)

        // Get the layout objects from the fragment layout file and set the event listeners
        etName = root.findViewById(R.id.etSearchName)
        etComm = root.findViewById(R.id.etSearchComm)
        etAddr = root.findViewById(R.id.etSearchAddr)
        // Setting only this flag replaces the default input type, which turns off suggestions for
        // the search text.
        etName?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        etComm?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        etAddr?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        etName?.setOnEditorActionListener(editorActionListener)
        etComm?.setOnEditorActionListener(editorActionListener)
        etAddr?.setOnEditorActionListener(editorActionListener)
        // This assumes the layout always has a search button; a missing one throws here.
        root.findViewById<Button>(R.id.bSearch).setOnClickListener(this)

        //Return the view
        return root
    }

    /**
     * Set the title based on the mode and focus the name field.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("People: Search")
        if (attendMode) {
            if (attendFamilyMode)
                baseActivity?.setTitleAndHome("Family Search", true)
            else
                baseActivity?.setTitleAndHome("Guest Search", true)
        }
        else {
            baseActivity?.setTitleAndHome(title, true)
        }
        etName?.requestFocus()
        // Hides the keyboard even though the name field has just taken focus, so the form is shown
        // without it.
        baseActivity?.keyboardHide(etName)
    }

    /**
     * Handles on click events from the family search or add person alerts when no results are found
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The negative button is only added in attend mode, but the mode is checked again before
        // acting.
        if (which == DialogInterface.BUTTON_NEGATIVE && attendMode) {
            if (attendFamilyMode) {
                // The dialog shows "Add Person" in family mode, so the new-person screen opens.
                baseActivity?.processActionQueue(QueueItemPersonNew())
            }
            else {
                // In guest mode the dialog shows "Family Search", so a family search is started.
                baseActivity?.processActionQueue(QueueItemPeopleSearch("", true, true))
            }
        }
    }

    /**
     * Event listeners for buttons on the page
     */
    override fun onClick(v: View) {
        doSearch()
    }

    /**
     * Initiate the search based on the users searches
     */
    private fun doSearch() {
        // This fragment is passed so that cancelling the wait dialog calls onCancel, which does
        // nothing.
        waitShow("Searching people...", this)
        val ps = PostSearch()
        // A null field gives the string "null" here, because toString is called on a nullable
        // value.
        ps.name = etName?.editableText.toString()
        ps.comm = etComm?.editableText.toString()
        ps.addr = etAddr?.editableText.toString()
        // Guest searches are sent only when opened from attendance.
        ps.guest = attendMode
        // Old results are cleared first, so the count checked in onLoaderSuccess only reflects
        // this search.
        PeopleStore.clearSearch()
        PeopleSearchRunnable(ps).execute(this)
    }

    /**
     * LoaderListener methods
     * onSuccess will decide if the search has results, where to route you, or to present a warning message.
     */
    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        // Results are read straight from PeopleStore, not from the request.
        if (PeopleStore.searchCount() > 0)
            baseActivity?.processActionQueue(QueueItemPeopleResults(attendMode, attendFamilyMode))
        else {
            /* Present an alert to the user that there are no People objects found */
            val builder = DialogBuilder(activity)
            builder.setCustomTitle(DialogTitle(activity, "No Results"))
            builder.setMessage("There were no results found for your search. Please try again.")
            // The OK button has no listener and just closes the dialog.
            builder.setPositiveButton("OK", null)
            if (attendMode) {
                if (!attendFamilyMode)
                    builder.setNegativeButton("Family Search", this)
                else
                    builder.setNegativeButton("Add Person", this)
            }
            builder.show()
        }
    }
    override fun onLoaderFailed(request: LoaderRunnable) {
        // A failed search only hides the wait dialog; no message is shown.
        waitHide()
    }
    override fun onCancel(dialog: DialogInterface) {}

    /**
     * Manually handle an enter key being pressed based on the field
     */
    private val editorActionListener = TextView.OnEditorActionListener { textView, actionID, _ ->
        if (actionID == EditorInfo.IME_ACTION_SEARCH) {
            // Returning true marks the search key as handled, so the keyboard does not go on to
            // its own default action.
            doSearch()
            true
        } else {
            false
        }
    }

    /* Define Bundle keys */
    companion object {
        private const val BUNDLE_TITLE = "Title"
        private const val BUNDLE_ATTEND_MODE = "BundleAttendMode"
        private const val BUNDLE_ATTEND_FAMILY_MODE = "BundleAttendFamilyMode"
    }
}
