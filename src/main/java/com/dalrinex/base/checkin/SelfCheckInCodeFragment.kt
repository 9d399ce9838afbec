/*
 * Shows the signed-in person's check-in QR code with the screen brightened. onCreate records the
 * system brightness setting. onResume raises the window brightness and starts a loader for the
 * code image. onLoaderSuccess then decodes the Base64 text held in ProfileStore into a bitmap for
 * the image view. Pause, stop, back and destroy each set the window brightness back to the
 * recorded value, and the button hands a QueueItemSelfCheckIn tagged "CHECKIN_QRCODE" to the
 * activity's action queue.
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
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import com.dalrinex.base.R
import com.dalrinex.base.checkin.queue.QueueItemSelfCheckIn
import com.dalrinex.base.checkin.runnables.ProfileGetQRCodeRunnable
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.profile.stores.ProfileStore

class SelfCheckInCodeFragment : BaseFragment(), LoaderListener {

    private var ivQRCode: ImageView? = null
    private var changePendingCheckIn : Button? = null

    /**
     * Edge length requested from the QR code loader, passed alongside the person's ID.
     */
    private val DEFAULT_QRCODE_SIZE: Int = 800
    /**
     * On the 0–255 scale that updateBrightnessLevel divides by 255, so 200 becomes a window
     * brightness of about 0.78.
     */
    private val DEFAULT_BRIGHTNESS_LEVEL = 200

    /**
     * System brightness read in onCreate; it stays -1 if that read throws, and every restore call
     * then passes -1 on.
     */
    private var lastBrightness: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.logScreenView("Self Checkin: QRCode")

        try {
            // getInt throws when the setting is absent; the catch below leaves lastBrightness
            // unchanged.
            lastBrightness = Settings.System.getInt(context?.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
            Log.d("SCICF", "curBrightnessValue=" + lastBrightness)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_checkin_code, container, false)

        this.ivQRCode = view.findViewById(R.id.ivQRCode)

        this.changePendingCheckIn = view.findViewById(R.id.bReturn)
        changePendingCheckIn?.setOnClickListener {
            // The tag is the same string SelfCheckInFragment compares its Checkin_From argument
            // against.
            baseActivity?.processActionQueue(QueueItemSelfCheckIn("CHECKIN_QRCODE"))
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        setTitleAndHome(R.string.profile_self_check_in, false)
        // Raised on every resume, because onPause restores the earlier level.
        updateBrightnessLevel(DEFAULT_BRIGHTNESS_LEVEL)

        // Fetch QRCODE
        ProfileGetQRCodeRunnable(AuthorizationStore.authorizedUser.peopleID, DEFAULT_QRCODE_SIZE).execute(this)

        // Back goes to the home screen rather than the previous fragment; passing the fragment as
        // lifecycle owner ties the callback to the fragment's lifecycle.
        val callback = object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                baseActivity?.popToHome()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this,callback)
    }

    /**
     * Base64.decode throws on malformed text, and decodeByteArray returns null for bytes that are
     * not an image, which leaves the view without a bitmap.
     */
    private fun convertBase64ToBitmap(b64: String): Bitmap? {
        val imageAsBytes: ByteArray = Base64.decode(b64.toByteArray(), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
    }

    /**
     * Maps a 0–255 level to the window's 0–1 scale, for example 255 → 1.0 and 100 → about 0.39.
     * Values above 255 are clamped to 255, but there is no lower clamp. A missing activity makes
     * the !! throw, and the catch swallows it, so calls after detach change nothing.
     */
    fun updateBrightnessLevel(updatedBrightness : Int) {
        val brightness : Int = if (updatedBrightness >= 255) 255 else updatedBrightness
        val brightnessPct : Float = (brightness.toFloat() / 255)
        try {

            // set the brightness on the activity.
            val layoutpars: WindowManager.LayoutParams = activity?.window!!.attributes
            layoutpars.screenBrightness = brightnessPct
            activity?.window!!.attributes = layoutpars
        } catch (er : Exception) {
            er.printStackTrace()
        }
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        // The image comes from ProfileStore.profileQRCode, not from the request object.
        ivQRCode?.setImageBitmap(
            convertBase64ToBitmap(ProfileStore.profileQRCode)
        )
     }

    override fun onPause() {
        super.onPause()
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
