/*
 * Shows one person's details screen: picture, ID, name, birthday, status, status flags, and cards
 * for addresses, contacts, family and relatives, all read from the record PeopleStore holds under
 * the ID passed in the fragment arguments. On resume it draws from that cached record when it has
 * an ID and is valid; otherwise it runs PersonRefreshRunnable behind a wait dialog. A swipe
 * refresh runs the same runnable without the dialog, and the fragment, as the runnable's
 * LoaderListener, redraws on success. Taps on detail entries and relatives forward links to the
 * activity, and long presses offer copy, message or call actions. The options menu can add the
 * person to the device contacts after a WRITE_CONTACTS permission check, return to the search
 * screen, or open the task note dialog.
 */
package com.dalrinex.base.people

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentProviderOperation
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.dalrinex.base.R
import com.dalrinex.base.core.Common
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.objects.Link
import com.dalrinex.base.core.queue.QueueItemTelephone
import com.dalrinex.base.core.util.PictureUtil
import com.dalrinex.base.core.views.CircularImageView
import com.dalrinex.base.core.views.CustomSwipeRefreshLayout
import com.dalrinex.base.core.views.DialogBuilder
import com.dalrinex.base.core.views.DialogTitle
import com.dalrinex.base.people.adapters.StatusFlagsAdapter
import com.dalrinex.base.people.runnables.PersonRefreshRunnable
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.involvement.view.InvolvementPersonDetailsEntry
import com.dalrinex.base.people.views.PersonDetailsRelative
import com.dalrinex.base.picture.queue.QueueItemPictureIntent
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.tasksv2.util.TaskNotesUtil

import java.util.ArrayList
import java.util.Locale

/**
 * Implements the listener interfaces itself, so entries, relatives, the swipe layout, dialogs and
 * the refresh runnable all call back into this one instance.
 */
class PeopleDetailsFragment : BaseFragment(), LoaderListener, View.OnClickListener,
    InvolvementPersonDetailsEntry.PersonDetailEntryListener, PersonDetailsRelative.PersonDetailsRelativeListener,
    SwipeRefreshLayout.OnRefreshListener, DialogInterface.OnCancelListener
{

    // Section cards; updateDisplay shows a card only when its section has at least one entry and
    // sets it to GONE otherwise.
    private var cvGeneral : CardView? = null
    private var cvContacts : CardView? = null
    private var cvFamily : CardView? = null
    private var cvRelatives : CardView? = null

    // Containers that updateDisplay clears and refills with one row per entry each time it runs.
    private var llDetailGeneral : LinearLayout? = null
    private var llDetailContacts : LinearLayout? = null
    private var llDetailFamily : LinearLayout? = null
    private var llDetailRelatives : LinearLayout? = null

    private var civPicture : CircularImageView? = null
    private var tvDetailID : TextView? = null
    private var tvDetailName : TextView? = null
    private var tvDetailBirthday : TextView? = null
    private var tvDetailGenderAge : TextView? = null
    private var tvDetailStatus : TextView? = null
    private var tvDetailOther : TextView? = null
    // Flags list; its adapter is built in onCreateView from peopleID alone.
    private var rvStatusFlags: RecyclerView? = null
    private var adapterStatusFlags: StatusFlagsAdapter? = null
    private var srlHolder : CustomSwipeRefreshLayout? = null

    // Key for every PeopleStore lookup, refresh, picture queue item and task note; stays 0 if the
    // "PersonID" argument is missing.
    private var peopleID : Int = 0

    // When true, family and relative rows get a null listener, so taps on them are not forwarded
    // to onClickPersonLink.
    private var personFromAttend : Boolean = false
    // Read from the "PersonShowBackToAttend" argument; adds the back-to-search menu item and is
    // passed along with every activated link.
    private var showBackToSearch : Boolean = false
    // Request code that onRequestPermissionsResult matches before acting on the result.
    private val PERMISSIONS_REQUEST_WRITE_CONTACTS = 100

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Arguments may be null; both the null case and a missing key fall back to the field's
        // current value, so the defaults hold.
        peopleID = arguments?.getInt("PersonID", peopleID) ?: peopleID
        personFromAttend = arguments?.getBoolean("PersonFromAttend", personFromAttend) ?: personFromAttend
        showBackToSearch = arguments?.getBoolean("PersonShowBackToAttend", showBackToSearch) ?: showBackToSearch
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val v = inflater.inflate(R.layout.fragment_people_details, container, false)
        srlHolder = v.findViewById(R.id.srlHolder)
        srlHolder?.setOnRefreshListener(this)
        srlHolder?.setSize(SwipeRefreshLayout.LARGE)

        srlHolder?.setColorSchemeResources(R.color.white)
        srlHolder?.setProgressBackgroundColorSchemeResource(R.color.primary)

        civPicture = v.findViewById(R.id.civDetailPicture)
        civPicture?.setOnClickListener(this)

        cvGeneral = v.findViewById(R.id.cvGeneral)
        cvContacts = v.findViewById(R.id.cvContacts)
        cvFamily = v.findViewById(R.id.cvFamily)
        cvRelatives = v.findViewById(R.id.cvRelatives)

        llDetailGeneral = v.findViewById(R.id.llDetailGeneral)
        llDetailContacts = v.findViewById(R.id.llDetailContacts)
        llDetailFamily = v.findViewById(R.id.llDetailFamily)
        llDetailRelatives = v.findViewById(R.id.llDetailRelatives)

        tvDetailID = v.findViewById(R.id.tvDetailID)
        tvDetailName = v.findViewById(R.id.tvDetailName)
        tvDetailBirthday = v.findViewById(R.id.tvDetailBirthday)
        tvDetailGenderAge = v.findViewById(R.id.tvDetailGenderAge)
        tvDetailStatus = v.findViewById(R.id.tvDetailStatus)
        tvDetailOther = v.findViewById(R.id.tvDetailOther)

        // onCreate runs before onCreateView, so peopleID is already read from the arguments when
        // the adapter gets it.
        adapterStatusFlags = StatusFlagsAdapter(peopleID)

        rvStatusFlags = v.findViewById(R.id.rvStatusFlags)
        // Row-direction flexbox places the flags side by side and starts new rows as needed.
        rvStatusFlags?.layoutManager = FlexboxLayoutManager(activity, FlexDirection.ROW)
        rvStatusFlags?.adapter = adapterStatusFlags

        return v
    }

    override fun onResume()
    {
        super.onResume()
        AnalyticsHelper.logScreenView("People: Details")
        baseActivity?.setTitleAndHome(R.string.person_detail, true)

        // A cached record is used only if it has an ID and is valid; on a first visit with nothing
        // cached, refreshPerson fetches it and the display is drawn in onLoaderSuccess.
        val person = PeopleStore.getPerson(peopleID)
        if (person.hasID() && person.isValid)
            updateDisplay()
        else
            refreshPerson()
    }

    // refreshPerson passes this fragment to waitShow; when a dialog reports cancel, the fragment
    // pops itself off the activity's stack.
    override fun onCancel(dialog: DialogInterface)
    {
        baseActivity?.popFragment()
    }

    override fun onClick(v: View)
    {
        val id = v.id
        // Only the picture view registers this fragment as its click listener.
        if (id == R.id.civDetailPicture) {
            // The picture action is queued with the person's ID and handed to the activity to
            // process.
            val item = QueueItemPictureIntent(peopleID)
            baseActivity?.processActionQueue(item)
        }
    }

    override fun onClickPersonLink(link: Link)
    {
        // Links from address, contact, family and relative rows all arrive here.
        baseActivity?.activateLink(link, showBackToSearch)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater)
    {
        val settings = ProfileStore.settingsMobilePortal
        // Throws if the profile's mobile portal settings are null, so the menu can only be built
        // once those settings are loaded.
        val showAddPerson = settings?.enableContactsDownload ?: run {
            throw NullPointerException()
        }

        if (showAddPerson)
            inflater.inflate(R.menu.add_person_search, menu)

        if (showBackToSearch)
            inflater.inflate(R.menu.back_to_search, menu)
        // The task note item is added on every path; the other two depend on settings and
        // arguments.
        inflater.inflate(R.menu.add_tasksnote, menu)
    }

    override fun onLongClickPersonLink(link: Link)
    {
        // The item order matches the indexes handled in the click listener below
        val options: Array<CharSequence?> = when (link.type) {
            // Only type 2 offers Message and Call, so dialog indexes 1 and 2 are reachable only
            // for that type; every other type shows just Copy at index 0.
            2 -> {
                arrayOf("Copy", "Message", "Call")
            }
            1 -> {
                arrayOf("Copy")
            }
            3, 4 -> {
                arrayOf("Copy")
            }
            else -> {
                arrayOf("Copy")
            }
        }

        val builder = DialogBuilder(activity)
        builder.setCustomTitle(DialogTitle(activity, "Options"))
        builder.setItems(options, object : DialogInterface.OnClickListener
        {
            override fun onClick(di: DialogInterface, i: Int)
            {
                when (i)
                {
                    0 -> {
                        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Copy takes the link's displayed text, while Message and Call use
                        // link.value.
                        val clip = ClipData.newPlainText("TouchPoint Copy", link.text)
                        clipboard.setPrimaryClip(clip)
                    }

                    1 -> {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // An "sms:" URI opens a messaging app with link.value as the recipient.
                        intent.data = Uri.parse("sms:${link.value}")
                        startActivity(intent)
                    }

                    2 -> {
                        // Calls go through the activity's action queue rather than starting a dial
                        // intent here.
                        baseActivity?.processActionQueue(QueueItemTelephone(link.value))
                    }
                }
            }
        })
        builder.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        when (item.itemId)
        {
            R.id.action_download_user -> {
                Log.d("PDF", "button clicked!")
                checkForContactPermAndAddContact()
                return true
            }

            R.id.action_back_to_search -> {
                // Pops the back stack down to the fragment registered under this tag.
                baseActivity?.popToFragment("PeopleSearchFragment")
                return true
            }

            R.id.action_add_tasknote -> {
                Log.d("PDF", "addtasknote")
                // The task note dialog is tied to this person through peopleID.
                TaskNotesUtil().getAddTaskNoteDialog(baseActivity, context, peopleID)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // No wait dialog here because the swipe spinner already shows progress; both loader callbacks
    // stop it.
    override fun onRefresh()
    {
        val refresh = PersonRefreshRunnable(peopleID)
        refresh.execute(this)
    }

    private fun refreshPerson()
    {
        // The wait dialog is hidden in onLoaderSuccess and onLoaderFailed alike, so every refresh
        // path closes it.
        waitShow("Fetching details...", this)

        val refresh = PersonRefreshRunnable(peopleID)
        refresh.execute(this)
    }

    private fun updateDisplay()
    {
        // Reads the store again on each call so a finished refresh is reflected.
        val person = PeopleStore.getPerson(peopleID)

        // Loads the picture asynchronously through a Picasso Target. On success it sets the
        // bitmap, applies the record's picture offsets and stores the bytes on the stored record,
        // which addContact later reads as pictureBytes. Failure and prepare do nothing, so any
        // image already shown stays.
        PictureUtil().getBitmapFromUrl(context!!, person.pictureUrl, object : Target
        {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?)
            {
                if (bitmap != null)
                {
                    civPicture?.setImageBitmap(bitmap)
                    civPicture?.setPictureOffsets(person.pictureX, person.pictureY)
                    PeopleStore.getPerson(peopleID).setPictureBytes(PictureUtil().bitmapToByteArray(bitmap))
                }
            }

            override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?)
            {

            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?)
            {

            }
        })

        // Formats the numeric ID with the device locale, so digits follow that locale.
        tvDetailID?.text = String.format(Locale.getDefault(), "%d", person.id)
        tvDetailName?.text = person.fullName
        tvDetailBirthday?.text = person.birthday
        tvDetailStatus?.text = person.statusText
        // The Other line is blank unless the person is marked deceased.
        tvDetailOther?.text = if (person.isDeceased) "Deceased" else ""
        tvDetailGenderAge?.text = person.genderAgeShort

        // Asks the flags adapter to rebind its rows after the record may have changed.
        adapterStatusFlags?.notifyDataSetChanged()

        val statusFlags : ArrayList<String> = person.statusFlags
        // Throws NullPointerException when the fragment has no view, so this must only run while
        // the view exists.
        val v = view ?: run {
            throw NullPointerException()
        }

        // Same RecyclerView as rvStatusFlags, looked up again from the fragment view.
        val flags = v.findViewById<RecyclerView>(R.id.rvStatusFlags) as RecyclerView
        // Hides the flags row entirely when the person has none.
        if (statusFlags.isNotEmpty())
            flags.visibility = View.VISIBLE
        else
            flags.visibility = View.GONE

        // One params object is shared by every row added below: full width, height fitted to
        // content.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        // Each section clears its old rows before adding new ones, so repeated refreshes do not
        // duplicate them. When a section is empty, only its card is hidden. For example, two
        // address keys produce two entries, each populated with its address and the key as label.
        if (person.addressCount > 0)
        {
            llDetailGeneral?.removeAllViews()
            for (s in person.addresses.keys)
            {
                val address = person.addresses[s]
                val entry = InvolvementPersonDetailsEntry(activity, llDetailGeneral, this).populate(address, s)
                llDetailGeneral?.addView(entry, params)
            }
            cvGeneral?.visibility = View.VISIBLE
        }
        else
            cvGeneral?.visibility = View.GONE

        if (person.emailPhone.size > 0)
        {
            llDetailContacts?.removeAllViews()
            for (contact in person.emailPhone) {
                val entry = InvolvementPersonDetailsEntry(activity, llDetailGeneral, this).populate(contact)
                llDetailContacts?.addView(entry, params)
            }
            cvContacts?.visibility = View.VISIBLE
        }
        else
            cvContacts?.visibility = View.GONE

        if (person.family.size > 0)
        {
            llDetailFamily?.removeAllViews()
            for (s in person.family.keys)
            {
                val member = person.family[s]
                // Family rows from the attendance flow get no listener, so tapping them forwards
                // nothing.
                val entry = InvolvementPersonDetailsEntry(activity, llDetailGeneral, if (personFromAttend) null else this).populate(member)
                llDetailFamily?.addView(entry, params)
            }
            cvFamily?.visibility = View.VISIBLE
        }
        else
            cvFamily?.visibility = View.GONE

        if (person.relatives.size > 0)
        {
            llDetailRelatives?.removeAllViews()
            for (s in person.relatives.keys)
            {
                // Each relatives key is passed to the row together with its value.
                val person_details_relative = PersonDetailsRelative(activity, llDetailGeneral, if (personFromAttend) null else this, person.relatives[s], s)
                llDetailRelatives?.addView(person_details_relative, params)
            }
            cvRelatives?.visibility = View.VISIBLE
        }
        else
            cvRelatives?.visibility = View.GONE
    }

    // Stops the swipe spinner and closes the wait dialog before redrawing from the refreshed
    // store.
    override fun onLoaderSuccess(request: LoaderRunnable)
    {
        srlHolder?.stopRefreshing()
        waitHide()
        updateDisplay()
    }

    // On failure the screen keeps whatever it last displayed; only the progress indicators are
    // cleared.
    override fun onLoaderFailed(request: LoaderRunnable)
    {
        waitHide()
        srlHolder?.stopRefreshing()
    }

    // With permission granted it adds the contact at once. If the system says a rationale should
    // be shown, the rationale dialog leads to the request; otherwise the request is made directly.
    // The grant then arrives in onRequestPermissionsResult, which calls addContact.
    private fun checkForContactPermAndAddContact()
    {
        val permission = ActivityCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_CONTACTS)

        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS))
            {
                showContactPermissionRationale()
            } else
            {
                requestContactPermission()
            }
        } else
        {
            addContact()
        }
    }

    // Builds one batch. The raw contact insert sits at index 0, and every data row after it takes
    // its RAW_CONTACT_ID from that index, so the whole contact is inserted through a single
    // applyBatch call.
    private fun addContact()
    {
        val person = PeopleStore.getPerson(peopleID)
        val ops = ArrayList<ContentProviderOperation>()

        // Must stay first: every later operation back-references index 0. A null account type and
        // name create a device-local contact that is not tied to a sync account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
            .build()
        )

        // Writes the name as given name and family name from the person's first and last fields.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, person.first)
            .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, person.last)
            .build()
        )

        // Mobile, home and work numbers each get a separate phone row tagged with its matching
        // type.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, person.cellPhone.info)
            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
            .build()
        )

        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, person.homePhone.info)
            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
            .build()
        )

        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, person.workPhone.info)
            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
            .build()
        )

        // The primary email is stored as home type and the alternate email below as other type.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, person.primaryEmail.info)
            .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME)
            .build()
        )


        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, person.altEmail.info)
            .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_OTHER)
            .build()
        )


        // Adds a birthday event only when a birthday is set and is not the "No Birthday Set"
        // placeholder, converting the fetched text with DateTimeHelper.
        if(!person.birthday.isNullOrEmpty() && !person.birthday.equals("No Birthday Set")){
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, DateTimeHelper.getConvertedFormatFromFetchPersonBirthday(person.birthday))
            .withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
            .build()
        )
        }


        // Primary and non-primary addresses go in as formatted-address rows, typed home and other.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, person.primaryAddress)
            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME)
            .build()
        )

        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, person.nonPrimaryAddress)
            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER)
            .build()
        )

        // The photo row uses the bytes cached by updateDisplay's picture callback, and is added
        // only when the person has a picture.
        if (person.hasPicture())
        {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, person.pictureBytes)
                .build()
            )
        }

        // Any exception from the batch is printed, and execution then continues to the
        // confirmation message.
        try
        {
            context?.contentResolver?.applyBatch(ContactsContract.AUTHORITY, ops)
        }
        catch (e : Exception)
        {
            e.printStackTrace()
        }

        val builder = StringBuilder()
        // Produces "<added> First Last <to your contacts>" from the two string resources around
        // the person's name.
        builder.append(context!!.getString(R.string.search_details_added)).append(" ").append(person.first).append(" ").append(person.last).append(" ").append(context!!.getString(R.string.search_details_to_your_contacts))

        // The snackbar is anchored to the general details container.
        SnackBarHelper.showNotificationWithColor(llDetailGeneral, builder.toString(), false, Common.colorSecondary)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    {
        // Ignores other request codes. It acts only when the first entry is WRITE_CONTACTS and was
        // granted; a denial does nothing.
        if (requestCode == PERMISSIONS_REQUEST_WRITE_CONTACTS)
        {
            if (permissions.isNotEmpty() && grantResults.isNotEmpty() && (permissions[0] == Manifest.permission.WRITE_CONTACTS) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
            {
                addContact()
            }
        }
    }

    private fun requestContactPermission()
    {
        val permissions = Array(2) { Manifest.permission.WRITE_CONTACTS }
        // The fragment's requestPermissions routes the result back to this fragment's
        // onRequestPermissionsResult under the request code.
        requestPermissions(permissions, PERMISSIONS_REQUEST_WRITE_CONTACTS)
    }

    private fun showContactPermissionRationale()
    {
        // The dialog cannot be cancelled, so the user must answer. Yes requests the permission,
        // and No closes the dialog without adding the contact.
        val builder = android.app.AlertDialog.Builder(context)
        builder.setMessage(R.string.search_details_contact_rationale)
        builder.setCancelable(false)

        builder.setPositiveButton(R.string.yes, object : DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int)
            {
                requestContactPermission()
            }
        })

        builder.setNegativeButton(R.string.no, object : DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int)
            {

            }
        })

        val alert = builder.create()
        alert.show()
    }
}
