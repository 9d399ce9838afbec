/*
 * Runs a camera screen that reads ticket QR codes and looks each one up with
 * TicketingGetPersonFromQRCodeRunnable. A lookup that succeeds shows a green snackbar, and one
 * that fails hands its error to AttendUtil. onCreate asks for camera permission, through a
 * rationale dialog when the system says one should be shown. onCreateView builds the
 * DecoratedBarcodeView, and onResume and onPause then resume and pause it. Each decode is
 * single-shot: the callback handles one code, and resetQRCodeTicket re-arms decoding after a
 * 3-second delay, with resultQRCodeTicket shared between the callback, the success handler and
 * that delayed reset.
 */
package com.dalrinex.base.attend

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat

import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.dalrinex.base.R
import com.dalrinex.base.attend.util.AttendUtil
import com.dalrinex.base.checkin.runnables.TicketingGetPersonFromQRCodeRunnable
import com.dalrinex.base.core.Common
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable

class TicketingScanQRCodeFragment : BaseFragment(), LoaderListener, View.OnClickListener,
        DialogInterface.OnCancelListener {

    /* Variables */
    var resultQRCodeTicket: String? = null
    /**
     * Wait in milliseconds before the scanner is re-armed and the stored ticket text is cleared.
     */
    private val RESCAN_DELAY_IN_MILLIS: Long = 3000

    /**
     * Set in onCreateView and again in setupBarcodeView; onResume and onPause dereference it with
     * !!, so they rely on onCreateView having run first.
     */
    private var barcodeView: DecoratedBarcodeView? = null
    private var beepManager: BeepManager? = null
    private var llRoot: RelativeLayout? = null

    /**
     * Inflated root, kept so setupBarcodeView can find the scanner again and snackbars have a view
     * to attach to.
     */
    var mainView: View? = null
    /**
     * Request code that onRequestPermissionsResult matches to pick out the camera request.
     */
    private val CAMERA_PERMISSION_REQUEST = 1

    /* ---  SETUP SCREEN --- */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.logScreenView("Attendance: QR Code Scan")

        var permissionCheck = ActivityCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA)
        // If permission is missing and the system says a rationale should be shown, the dialog
        // explains first; otherwise permission is requested at once. If it is already granted
        // nothing happens here, and onCreateView arms the scanner.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // not allowed, request permissions
            val ask = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
            if (ask) {
                showCameraPermissionRationale()
            } else {
                requestCameraPermission()
            }
        }

    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View = inflater.inflate(R.layout.fragment_ticketing_scan_qrcode, container, false)
        mainView = v
        val scanQRCode = v.findViewById<DecoratedBarcodeView>(R.id.AttendScanQRCode)
        scanQRCode.barcodeView.decoderFactory = DefaultDecoderFactory()
        // decodeSingle stops after one result, and the callback re-arms it through
        // resetQRCodeTicket.
        scanQRCode.decodeSingle(callback)
        scanQRCode.setStatusText("")
        barcodeView = scanQRCode
        beepManager = BeepManager(activity)

        this.llRoot = v.findViewById(R.id.llRoot)

        return v
    }

    /* ---  SETUP BARCODE --- */
    fun setupBarcodeView() {
        // Called once camera permission is granted, and does nothing if the view has not been
        // created yet; it repeats the onCreateView setup on the same scanner view.
        if (mainView != null) {
            val barcodeScannerView = mainView!!.findViewById<DecoratedBarcodeView>(R.id.AttendScanQRCode)
            barcodeScannerView.barcodeView.decoderFactory = DefaultDecoderFactory()
            barcodeScannerView.decodeSingle(callback)
            barcodeScannerView.setStatusText("")
            barcodeView = barcodeScannerView
        }
    }

    /* --- RESET TICKET TIMER */
    fun resetQRCodeTicket() {
        // After 3000 ms this arms one more decode and clears the stored ticket text, so from then
        // on the same code is looked up again.
        Handler().postDelayed({
            barcodeView?.decodeSingle(callback)
            resultQRCodeTicket = ""
        }, RESCAN_DELAY_IN_MILLIS)
    }


    override fun onResume() {
        super.onResume()
        barcodeView!!.resume()
        // recheck title
        val baseActivity = baseActivity
        if (baseActivity != null) {
            val title = getString(R.string.profile_ticketing)
            baseActivity.setTitleAndHome(title, true)
        }
    }

    override fun onPause() {
        super.onPause()
        barcodeView!!.pause()
    }

    override fun onClick(v: View) {
        v.id
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {

    }

    override fun onLoaderFailed(request: LoaderRunnable) {

    }

    private val callback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {


            // A code is looked up only when it has text and differs from resultQRCodeTicket, and
            // the scanner is re-armed in either case. Because the delayed reset clears the stored
            // text, a repeat is skipped only while that text is still set. For example, if a
            // success lands 4 s after the scan, after the 3 s clear, the same code read at 5 s is
            // skipped.
            if (result.text != null && result.text != resultQRCodeTicket) {
                resetQRCodeTicket()

               val runnable = TicketingGetPersonFromQRCodeRunnable(result.text)
                       runnable.execute(object : LoaderListener{
                            override fun onLoaderSuccess(request: LoaderRunnable?) {
                                // Stored before the isAdded check, so the repeat test still sees
                                // it when the fragment has been detached.
                                resultQRCodeTicket = result.text
                                if (!isAdded) return
                                SnackBarHelper.showNotificationWithColorAndDrawable(mainView, "" + getString(R.string.ticketing_success), false, Common.colorGreen, R.drawable.ic_outline_check_white_24) }

                            override fun onLoaderFailed(request: LoaderRunnable?) {
                                // Passes the request's error and the root view to AttendUtil,
                                // which shows the failure; request is assumed non-null.
                                AttendUtil().getQRTicketingErrorMessage(request!!.error, mainView)
                            }

                       })


            } else {
                resetQRCodeTicket()
            }
        }

        override fun possibleResultPoints(resultPoints: MutableList<com.google.zxing.ResultPoint>) {
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // Only the first entry of the result is checked, and a grant sets up the scanner
            // again; a denial is ignored here.
            if (permissions.isNotEmpty() && grantResults.isNotEmpty() && permissions[0] == Manifest.permission.CAMERA && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupBarcodeView()
            }
        }

    }

    private fun requestCameraPermission() {
        val permissions = Array(2) { Manifest.permission.CAMERA }

        // permission to use camera wasn't granted, ask again
        requestPermissions(permissions, CAMERA_PERMISSION_REQUEST)
    }

    private fun showCameraPermissionRationale() {
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setMessage(R.string.profile_qrcode_show_camera_rational)
        // Not cancelable, so the user must choose: Yes requests permission, and No just closes the
        // dialog.
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setPositiveButton(R.string.yes
        ) { dialog, i -> requestCameraPermission() }
        alertDialogBuilder.setNegativeButton(R.string.no
        ) { dialog, id -> }

        val myAlert = alertDialogBuilder.create()
        myAlert.show()
    }

    override fun onCancel(dialogInterface: DialogInterface?) {}
}
