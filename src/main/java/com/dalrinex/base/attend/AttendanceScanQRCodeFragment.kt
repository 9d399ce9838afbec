/*
 * Runs a QR-code attendance screen for one organization. A camera scanner decodes a code, and the
 * decoded text is resolved to a person. That person is then recorded on the organization's roll as
 * a member or a guest. Every loader request reports back through onLoaderSuccess or
 * onLoaderFailed, which hide the wait indicator, notify an optional count listener and usually
 * reload the roll through refresh. A finished roll load fills the date, time, count, headcount and
 * category views in updateDisplay. Scanning is one-shot, so after each result the scanner is
 * re-armed only after a fixed delay.
 */
package com.dalrinex.base.attend

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.dalrinex.base.R
import com.dalrinex.base.attend.objects.Organization
import com.dalrinex.base.attend.runnables.OrganizationRollRunnable
import com.dalrinex.base.attend.runnables.RecordAttendQRRunnable
import com.dalrinex.base.attend.runnables.RecordDropJoinRunnable
import com.dalrinex.base.attend.runnables.RecordHeadcountRunnable
import com.dalrinex.base.attend.runnables.RecordMeetingCategory
import com.dalrinex.base.attend.stores.AttendOrgStore
import com.dalrinex.base.attend.stores.AttendRollStore
import com.dalrinex.base.attend.util.AttendUtil
import com.dalrinex.base.checkin.runnables.CheckinGetPersonFromQRCodeRunnable
import com.dalrinex.base.core.Common
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.core.views.DialogBuilder
import com.dalrinex.base.core.views.DialogTitle
import com.dalrinex.base.people.queue.QueueItemPeopleSearch
import com.dalrinex.base.profile.stores.ProfileStore

import java.lang.ref.WeakReference
import java.util.Locale

/**
 * The fragment implements the loader, click, cancel and menu listener interfaces so it can be
 * passed directly as the callback to runnables, views, dialogs and the bottom bar.
 */
class AttendanceScanQRCodeFragment: BaseFragment(), LoaderListener,View.OnClickListener, DialogInterface.OnCancelListener, Toolbar.OnMenuItemClickListener {

    // Notified when the roll counts change:
    interface GuestsFragmentListener{
        /**
         * Called from triggerCountChange after every loader success or failure, whether or not any
         * count actually changed.
         */
        fun onCountChange()
    }
    private var mainView: View? = null
    // Views:
    private var barcodeView: DecoratedBarcodeView? = null
    private var fabAddGuest: FloatingActionButton? = null
    private var llHeadcount: LinearLayout? = null
    private var etHeadcount: EditText? = null
    private var tvHeadcount: TextView? = null
    private var tvDate: TextView? = null
    private var tvTime: TextView? = null
    private var tvCategory: TextView? = null
    private var tvMemberCount: TextView? = null
    private var tvGuestCount: TextView? = null
    private var babMenu: BottomAppBar? = null
    private var llRoot: RelativeLayout? = null
    // Decode:
    private var beepManager: BeepManager? = null
    /**
     * Compared in onRequestPermissionsResult; results carrying any other request code are ignored.
     */
    private val CAMERA_PERMISSION_REQUEST = 1 // Define a unique request code
    /**
     * Wait before the scanner is re-armed after any decode, successful or not: 3000 ms is three
     * seconds.
     */
    private val RESCAN_DELAY_IN_MILLIS: Long = 3000
    // Refresh and Barcode logic:
    private var resultQRCodeGUID: String? = null
    /**
     * Position in AttendOrgStore's sorted organization list, taken from the "OrgID" argument; it
     * stays 0 when that argument is absent.
     */
    private var orgIDIndex = 0
    /**
     * Set by addUserAttend just before the record request and read in onLoaderSuccess to pick the
     * member or guest message and colour.
     */
    private var isMember: Boolean = false
    /**
     * Held weakly so the fragment does not keep the listener alive; once it is collected,
     * triggerCountChange does nothing.
     */
    private var listener: WeakReference<GuestsFragmentListener>? = null
    /**
     * Replaced in onCreate; refresh only loads a roll when its id is positive.
     */
    private var org: Organization = Organization()

    /**
     * decodeSingle delivers one result and then stops, so both branches call resetQRCodeGUID to
     * arm the next scan. A new text starts a person lookup, and success records attendance through
     * addUserAttend, which reads ProfileStore.checkInPerson.
     */
    private val callback: BarcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            if (result.text != null && result.text != resultQRCodeGUID) {
                resetQRCodeGUID()
                CheckinGetPersonFromQRCodeRunnable(result.text).execute(object : LoaderListener {
                    override fun onLoaderSuccess(request: LoaderRunnable?) {
                        addUserAttend()
                        resultQRCodeGUID = result.text
                    }

                    override fun onLoaderFailed(request: LoaderRunnable?) {
                        try {
                            // Error code 100 is the only failure that shows a message here; any
                            // other failure of the lookup is silent.
                            if (request!!.error == 100) {
                                SnackBarHelper.showNotificationWithColorAndDrawable(mainView, "${mainView?.context?.getString(R.string.profile_qrcode_error_invalid_qr_format)}",
                                        false, Common.colorRed, R.drawable.ic_outline_cancel_stop_x_white_24)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            } else {
                resetQRCodeGUID()
            }
        }
        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }


    // ****************************************************************************
    // Fragment Overrides
    // ****************************************************************************
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the current value, 0, when there are no arguments or no "OrgID" key.
        orgIDIndex = this.arguments?.getInt("OrgID", orgIDIndex) ?: orgIDIndex
        org = AttendOrgStore.getOrganizationSortedForIndex(orgIDIndex)
        setHasOptionsMenu(true)
        AnalyticsHelper.logScreenView("Attendance: QR Code Scan")

        // When the permission is already granted, nothing more is done here because onCreateView
        // arms the scanner. Otherwise the user sees either the rationale dialog or the system
        // request, and setupBarcodeView runs once the permission is granted.
        if (ActivityCompat.checkSelfPermission(this.context!!, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Camera permission is not granted
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                // Show an explanation to the user asynchronously
                showCameraPermissionRationale()
            } else {
                // Request the camera permission
                requestCameraPermission()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View = inflater.inflate(R.layout.fragment_attend_scan_qrcode, container, false)
        mainView = v
        val barcodeScannerView: DecoratedBarcodeView = v.findViewById(R.id.AttendScanQRCode)
        barcodeScannerView.barcodeView.decoderFactory = DefaultDecoderFactory()
        // Arms the scanner for exactly one decode, which is delivered to callback.
        barcodeScannerView.decodeSingle(callback)
        barcodeScannerView.setStatusText("")
        barcodeView = barcodeScannerView
        beepManager = BeepManager(activity)

        llRoot = v.findViewById(R.id.llRoot)
        llHeadcount = v.findViewById(R.id.llHeadcount)
        llHeadcount?.setOnClickListener(this)
        babMenu = v.findViewById(R.id.babMenu)
        // updateDisplay shows or hides this menu's items by position 0, 1 and 2, so the order of
        // items in the menu resource matters.
        babMenu?.replaceMenu(R.menu.check_in_qr_bottom_nav)
        babMenu?.setOnMenuItemClickListener(this)
        fabAddGuest = v.findViewById(R.id.fabAddGuest)
        fabAddGuest?.setOnClickListener(this)

        tvDate = v.findViewById(R.id.tvDate)
        tvTime = v.findViewById(R.id.tvTime)
        tvMemberCount = v.findViewById(R.id.tvMemberCount)
        tvGuestCount = v.findViewById(R.id.tvGuestCount)
        tvHeadcount = v.findViewById(R.id.tvHeadcount)
        tvCategory = v.findViewById(R.id.tvCategory)
        return v
    }

    //Sets up new Barcode View:
    fun setupBarcodeView(){
        // Repeats the scanner setup from onCreateView against the existing view; it does nothing
        // if the view has not been created yet.
        if (mainView != null) {
            // Find the DecoratedBarcodeView by its ID
            val barcodeScannerView: DecoratedBarcodeView = mainView!!.findViewById(R.id.AttendScanQRCode)
            barcodeScannerView.barcodeView.decoderFactory = DefaultDecoderFactory()
            barcodeScannerView.decodeSingle(callback)
            barcodeScannerView.setStatusText("")
            barcodeView = barcodeScannerView
        }
    }

    fun addUserAttend(){
        // A person found on the roll with a nonzero id is recorded with that roll id and true;
        // otherwise the person's own id is recorded with false, as a guest. For example,
        // getMemberByID returning null or an entry with id 0 takes the guest path.
        if (ProfileStore.checkInPerson?.id != null){
            // Check if the person is on this org's roll:
            var mem = AttendRollStore.getMemberByID(ProfileStore.checkInPerson?.id)
            if (mem == null || mem.id == 0){
                isMember = false
                RecordAttendQRRunnable(ProfileStore.checkInPerson?.id!!, false).execute(this)
            }else{
                isMember = true
                RecordAttendQRRunnable(mem.id, true).execute(this)
            }
        }
    }

    // To handle repeating QR Codes
    fun resetQRCodeGUID() {
        // Handler() binds to the looper of the calling thread, so the task runs on that thread
        // after 3000 ms. Each call schedules its own task, and pending tasks are never cancelled.
        Handler().postDelayed({
            barcodeView?.decodeSingle(callback)
            resultQRCodeGUID = ""
        }, RESCAN_DELAY_IN_MILLIS)
    }

    /**
     * A roll load only repaints the views. Every other recognized request triggers refresh, so a
     * recorded scan flows through record, then refresh, then roll load, then updateDisplay.
     */
    override fun onLoaderSuccess(request: LoaderRunnable) {
        triggerCountChange()
        waitHide()
        if (request is OrganizationRollRunnable){
            updateDisplay()
        }else if (request is RecordHeadcountRunnable) {
            refresh()
        }else if (request is RecordDropJoinRunnable){
            refresh()
        }else if (request is RecordMeetingCategory) {
            refresh()
        }else if (request is RecordAttendQRRunnable){
            // The beep plays for members and guests alike; only the message suffix and the colour
            // (green for a member, light blue for a guest) differ.
            beepManager?.playBeepSound()
            if (isMember){

                SnackBarHelper.showNotificationWithColorAndDrawable(mainView, "${ProfileStore.checkInPerson?.lastName}, ${ProfileStore.checkInPerson?.firstName} ${getString(R.string.profile_qrcode_member_added)}",
                        false, Common.colorGreen, R.drawable.ic_outline_check_white_24)

            }else{
                SnackBarHelper.showNotificationWithColorAndDrawable(mainView, "${ProfileStore.checkInPerson?.lastName}, ${ProfileStore.checkInPerson?.firstName} ${getString(R.string.profile_qrcode_guest_added)}",
                        false, Common.colorLightBlue, R.drawable.ic_outline_check_white_24)
            }
            refresh()
        }
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        triggerCountChange()
        waitHide()
        // Nothing is shown when llRoot is null. A failed category request shows no warning, and a
        // failed QR record beeps and leaves the message to AttendUtil, which chooses it by error
        // code.
        llRoot?.let { v ->
            if (request is OrganizationRollRunnable){
                SnackBarHelper.showWarning(v, "Roll refresh FAILED!")
            }
            if (request is RecordHeadcountRunnable){
                SnackBarHelper.showWarning(llRoot, "Record headcount FAILED!")
            }
            if (request is RecordDropJoinRunnable){
                SnackBarHelper.showWarning(llRoot, "Drop/Join FAILED!")
            }
            if (request is RecordAttendQRRunnable){
                beepManager?.playBeepSound()
                AttendUtil().getQRCodeErrorMessage(request.error, mainView)
            }
        }
    }

    fun setListener(listener: GuestsFragmentListener){
        this.listener = WeakReference(listener)
    }

    private fun triggerCountChange(){
        listener?.get()?.let {
            it.onCountChange()
        }
    }

    override fun onResume() {
        super.onResume()
        // barcodeView must already be set by onCreateView. The roll is reloaded every time the
        // screen resumes.
        barcodeView!!.resume()
        getBaseActivity()?.setTitleAndHome(org.name, true)
        refresh()
    }

    override fun onPause() {
        super.onPause()
        barcodeView!!.pause()
    }

    // ---------------------------------------------------------------------------------------------
    // OnClick:
    // ---------------------------------------------------------------------------------------------
    override fun onClick(v: View) {
        when (v.id) {
            R.id.fabAddGuest -> {
                // Guest search is handed to the hosting activity's action queue instead of being
                // opened here.
                this.getBaseActivity()?.processActionQueue(QueueItemPeopleSearch("Guest Search", true, false) as BaseQueueItem)
            }
            R.id.llHeadcount -> {
                showHeadcountDialog()
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_headcount -> {
                showHeadcountDialog()
                return true
            }
            R.id.action_scan_qrcode_back -> {
                this.getBaseActivity()?.popFragment()
                return true
            }
        }
        // Returning false lets other handlers process items not matched above.
        return false
    }

    // ---------------------------------------------------------------------------------------------
    // Helper Methods
    // ---------------------------------------------------------------------------------------------
    private fun refresh() {
        // The stored roll is cleared before the load starts, and this fragment is passed as the
        // wait dialog's cancel listener. The organization id must be positive for a load to start.
        waitShow("Fetching roll list...", this)
        AttendRollStore.clearRollList()
        if (org.id > 0){
            OrganizationRollRunnable(org).execute(this)
        }else{
            SnackBarHelper.showWarning(this.view, "There was an error with the organization!")
        }
    }

    /**
     * The entry must parse as a whole number. For example, "12" records 12, while "12.5" or an
     * empty field throws NumberFormatException and shows a warning instead.
     */
    private fun showHeadcountDialog() {
        val dialogView = this.activity?.layoutInflater?.inflate(R.layout.dialog_headcount, null) as LinearLayout
        etHeadcount = dialogView?.findViewById<EditText>(R.id.etHeadcount)

        val builder = DialogBuilder(this.activity as Context)
        builder.setCustomTitle(DialogTitle(this.activity as Context, "Set Headcount"))
        builder.setView(dialogView)
        builder.setPositiveButton("OK", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                if(etHeadcount != null){
                    try {
                        this@AttendanceScanQRCodeFragment.waitShow("Setting headcount...")
                        RecordHeadcountRunnable(this@AttendanceScanQRCodeFragment.etHeadcount?.text.toString().toInt()).execute(this@AttendanceScanQRCodeFragment)
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        waitHide()
                        SnackBarHelper.showWarning(llRoot, "Please enter a number for the headcount")
                    }
                }
            }
        })
        builder.show()
    }

    private fun updateDisplay(){
        // Skipped when the fragment is not attached. Counts are formatted with the English locale,
        // so the digits do not depend on the device locale.
        if (isAdded) {
            tvDate?.let {
                it.text = org.dateFormatted()
            }
            tvTime?.let {
                it.text = org.timeFormatted()
            }
            tvMemberCount?.let {
                it.text = "%d".format(Locale.ENGLISH, AttendRollStore.rollList.getMemberCount())
            }
            tvGuestCount?.let {
                it.text = "%d".format(Locale.ENGLISH, AttendRollStore.rollList.getGuestCount())
            }
            tvHeadcount?.let {
                it.text = "%d".format(Locale.ENGLISH, AttendRollStore.rollList.headcount)
            }
            tvCategory?.let {
                it.text = AttendRollStore.rollList.category
            }
            // Bottom-bar item 0 and the headcount row follow headcountEnabled; item 1 and the
            // category label follow categoriesEnabled.
            if (AttendRollStore.rollList.headcountEnabled){
                llHeadcount?.let {
                    it.visibility = View.VISIBLE
                }
                babMenu?.let {
                    it?.menu?.getItem(0)?.isVisible = true
                }
            }else{
                llHeadcount?.let {
                    it.visibility = View.GONE
                }
                babMenu?.let {
                    it?.menu?.getItem(0)?.isVisible = false
                }
            }
            if (AttendRollStore.rollList.categoriesEnabled){
                babMenu?.let {
                    it?.menu?.getItem(1)?.isVisible = true
                }
                tvCategory?.let {
                    it.visibility = View.VISIBLE
                }
            }else{
                babMenu?.let {
                    it?.menu?.getItem(1)?.isVisible = false
                }
                tvCategory?.let {
                    it.visibility = View.GONE
                }
            }

            // Item 2 is always shown, and its title is rewrapped in a span that colours its full
            // length white.
            val bottomMenuItem = babMenu?.menu?.getItem(2)
            val spanString = SpannableString(bottomMenuItem.toString())
            spanString.setSpan(ForegroundColorSpan(Color.WHITE), 0, spanString.length, 0) //fix the color to white
            babMenu?.menu?.getItem(2)?.title = spanString
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // Setup continues only when the first returned permission is the camera and it was
            // granted; a denial leads to no further action here.
            if (permissions.isNotEmpty() && grantResults.isNotEmpty() && permissions[0] == Manifest.permission.CAMERA && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission granted, start the scanning process
                setupBarcodeView()
            }
        }
    }

    private fun requestCameraPermission() {
        // Requests an array of two entries, both the camera permission, under
        // CAMERA_PERMISSION_REQUEST.
        val permissionRequest = Array(2) {Manifest.permission.CAMERA }
        requestPermissions(permissionRequest,  CAMERA_PERMISSION_REQUEST)
    }

    // Method to show a dialog explaining why the camera permission is needed
    private fun showCameraPermissionRationale() {
        // The dialog cannot be dismissed by back or an outside tap; "yes" requests the permission,
        // and "no" closes it with no other effect.
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setMessage(R.string.profile_qrcode_show_camera_rational)
            .setCancelable(false)
            .setPositiveButton(R.string.yes) { dialog, _ ->
                // Request camera permission
                requestCameraPermission()
            }
            .setNegativeButton(R.string.no) { _, _ ->
            }
        val alert = dialogBuilder.create()
        alert.show()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Adds the top options menu, separate from the bottom bar menu set up in onCreateView.
        inflater.inflate(R.menu.attend_qr_code, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item?.itemId){
            R.id.profileQRCodeSettings->{
                // Opens the option dialog built by AttendUtil with the current context.
                AttendUtil().getRequireOptionsDialog(context)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Passed to waitShow in refresh as the cancel listener; cancelling takes no action here.
     */
    override fun onCancel(dialog: DialogInterface?) {
    }
}
