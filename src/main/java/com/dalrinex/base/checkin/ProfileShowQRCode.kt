/*
 * Shows a check-in QR code for the signed-in person, or for a family member tapped in a
 * three-column grid, and brightens the window meanwhile. onCreate requests the signed-in person's
 * code, saves the system brightness and sets the window to 200 of 255. Each tap stores the
 * member's name and requests that member's code, and onLoaderSuccess decodes the Base64 image from
 * ProfileStore and shows it with that name. Leaving the screen restores the saved brightness, and
 * onResume raises it again.
 */
package com.dalrinex.base.checkin

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.checkin.adapters.CheckInFamilyQRAdapter
import com.dalrinex.base.checkin.runnables.CheckInFamilyLoader
import com.dalrinex.base.checkin.runnables.ProfileGetQRCodeRunnable
import com.dalrinex.base.checkin.stores.CheckInStore
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.profile.stores.ProfileStore

/**
 * Used to show the check-in QR code for the user,
 * or for a family member picked from the list.
 */
class ProfileShowQRCode : BaseFragment(), LoaderListener {
    private var profileQRCode: ImageView? = null
    private var profileQRName: TextView? = null
    private val DEFAULT_QRCODE_SIZE = 850
    private val DEFAULT_BRIGHTNESS_LEVEL = 200 // 0-255
    /**
     * This is the header shown with the code. It is set before each request starts, so the success
     * callback shows the matching person.
     */
    private var currentName = ""
    private var currentIndex = -1

    private var adapter: CheckInFamilyQRAdapter? = null
    /**
     * Holds the system brightness read in onCreate, which is restored on leaving the screen. It
     * stays -1 if the setting cannot be read.
     */
    private var lastBrightness = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.logScreenView("Profile QR Code: Family Check-In")

        val activity = baseActivity
        activity?.setTitleAndHome(getString(R.string.profile_qrcode_family_check_in), true)

        ProfileGetQRCodeRunnable(AuthorizationStore.authorizedUser.peopleID, DEFAULT_QRCODE_SIZE).execute(this) // Call the service

        val peps = PeopleStore.getPersonExtended((AuthorizationStore.authorizedUser.peopleID))
        if(peps != null) {
            currentName = peps.fullName
        }
        try {
            // This is read before updateBrightnessLevel runs. The override changes only this
            // window's attributes, so the system setting still holds the user's level.
            lastBrightness = Settings.System.getInt(context?.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
            Log.d("PSQRC", "curBrightnessValue="+lastBrightness)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        updateBrightnessLevel(DEFAULT_BRIGHTNESS_LEVEL)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_profile_show_qrcode, container, false)
        adapter = CheckInFamilyQRAdapter()
        // Stable IDs must be enabled before the adapter is attached, because RecyclerView rejects
        // the change once the adapter has observers.
        adapter?.setHasStableIds(true)

        val rvFamily = view.findViewById<RecyclerView>(R.id.rvQRFamilyMembers)
        rvFamily.adapter = adapter
        rvFamily.layoutManager = GridLayoutManager(activity, 3)
        rvFamily.itemAnimator = DefaultItemAnimator()

        profileQRCode = view.findViewById<ImageView>(R.id.ivQRCode)
        profileQRName = view.findViewById<TextView>(R.id.tvQRName)
        return view
    }

    override fun onResume() {
        super.onResume()

        // update or preserve the family
        if(CheckInStore.expired) {
            // The family is reloaded only when the stored copy has expired. The three callbacks
            // hide the wait indicator, refresh the grid, or show a warning.
            waitShow("Fetching family...")
            CheckInFamilyLoader().execute({ _, _ ->
                waitHide()
            },{_, _ ->
                adapter?.notifyDataSetChanged()
            },{_, _ ->
                SnackBarHelper.showWarning(this.view, "Fetching family failed")
            })
        }
        // The handler is registered again on every resume. The tapped index selects a member in
        // CheckInStore.family.members, and that member's name is stored before the request so the
        // header matches the code that arrives.
        adapter?.setOnItemClick {
            itemIndex ->
                currentIndex = itemIndex
                currentName = CheckInStore.family.members[itemIndex].name
                ProfileGetQRCodeRunnable(CheckInStore.family.members[itemIndex].id, DEFAULT_QRCODE_SIZE).execute(this)
        }
        updateBrightnessLevel(DEFAULT_BRIGHTNESS_LEVEL)
    }

    /**
     * Method to set the ImageView bitmap and header
     */
    private fun updateDisplay() {
        this.baseActivity?.setTitleAndHome(getString(R.string.profile_qrcode_family_check_in), true)
        // The !! relies on a successful request having left a code in ProfileStore.
        // decodeByteArray returns null for bytes that are not an image, which clears the
        // ImageView.
        this.profileQRCode?.setImageBitmap(convertBase64ToBitmap(ProfileStore.profileQRCode!!)) // Set the Bitmap to the ImageView
        this.profileQRName?.text = currentName // set the name
    }

    /**
     * Method to dynamically changes the Screen Brightness level [0-255]
     */
    fun updateBrightnessLevel(updatedBrightness: Int) {
        // Make sure brightness value between 0 to 255
        val brightness = if (updatedBrightness >= 255) 255 else updatedBrightness
        // Converts the level to the 0.0–1.0 window scale. For example, 200 gives 200 / 255 ≈
        // 0.784, and 300 is capped to 255, giving 1.0.
        val brightLevel = brightness / 255.0f
        try {
            // When the fragment is detached, activity is null and the !! throws. The catch below
            // absorbs that, so lifecycle callbacks can still call this method.
            val lp = activity?.window?.attributes!!
            lp.screenBrightness = brightLevel
            activity?.window!!.attributes = lp

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Method to convert a Base64 string to a Bitmap object using BitmapFactory
     */
    private fun convertBase64ToBitmap(b64: String): Bitmap? {
        val imageAsBytes = Base64.decode(b64.toByteArray(), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
    }

    override fun onLoaderSuccess(request: LoaderRunnable?) {
        updateDisplay()

    }

    override fun onLoaderFailed(request: LoaderRunnable?) {

    }

    override fun onPause() {
        super.onPause()

        // The same restore also runs in onStop, onBackPressed and onDestroy. Repeated calls simply
        // write the same saved level again.
        updateBrightnessLevel(lastBrightness)
    }

    override fun onStop() {
        super.onStop()

        updateBrightnessLevel(lastBrightness)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        updateBrightnessLevel(lastBrightness)
    }

    override fun onDestroy() {
        super.onDestroy()

        updateBrightnessLevel(lastBrightness)
    }
}
