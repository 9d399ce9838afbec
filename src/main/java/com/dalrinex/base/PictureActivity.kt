/*
 * Fetches the person's image as a Base64 string through PictureLoader and decodes it into the
 * ImageView. The change button opens the system content picker, and onActivityResult re-encodes
 * the chosen image and uploads it. After the upload it refreshes the cached user image and the
 * person's PeopleStore entry, then shows the new image through the same show path. Loader errors
 * appear as a warning snackbar.
 */
package com.dalrinex.base

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.core.util.PictureUtil
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.picture.loaders.PictureLoader
import com.dalrinex.base.settings.stores.SettingsStore

/**
 * Shows a person's picture full screen; opened from one's own profile, it lets the user replace
 * the picture with one picked from the device.
 */
class PictureActivity : BaseActivity() {

    /**
     * Zero when the PersonID extra is missing; the same value goes into both the fetch and the
     * upload message.
     */
    private var personID = 0
    /**
     * Decides which PeopleStore entry is invalidated after an upload: the extended record or the
     * plain one.
     */
    private var personExtended = false
    private var ivPicture: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture)
        setTitleAndHome(getString(R.string.picture), true)

        personID = intent.getIntExtra("PersonID", 0)
        personExtended = intent.getBooleanExtra("PersonExtended", false)
        ivPicture = findViewById(R.id.ivPicture)

        // "BottomBar" true hides the bar that holds the change button.
        val bChangePicture = findViewById<Button>(R.id.bChangePicture)
        // Both extras default to false, so the button shows only when FromProfile is true and
        // BottomBar is false or absent.
        val canChange = intent.getBooleanExtra("FromProfile", false) && !intent.getBooleanExtra("BottomBar", false)
        bChangePicture.visibility = if (canChange) View.VISIBLE else View.GONE
        bChangePicture.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE)
        }

        waitShow("Fetching picture...")
        // The success callback expects results to be the Base64 string that show decodes.
        PictureLoader(Request.PERSON_IMAGE_FETCH, MobileMessage.create(personID)).execute({ _, _ -> waitHide() },
            { _, action -> show(action.results as String) }, ::showError)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, another request code or a result with no uri leaves everything
        // unchanged.
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || uri == null)
            return

        // Returns without uploading when the stream cannot be opened or its bytes do not decode as
        // an image.
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
        // NO_WRAP keeps the string free of line breaks; show decodes with DEFAULT, which also
        // reads this form.
        val image = Base64.encodeToString(PictureUtil().bitmapToByteArray(bitmap), Base64.NO_WRAP)
        waitShow("Saving picture...")
        PictureLoader(Request.PERSON_IMAGE_UPLOAD, MobileMessage.create(personID, image)).execute({ _, _ -> waitHide() }, { _, _ ->
            // Only one's own picture can be changed, so it also becomes the cached profile picture.
            SettingsStore.setUserImage(bitmap)
            if (personExtended) PeopleStore.invalidatePersonExtended(personID) else PeopleStore.invalidatePerson(personID)
            show(image)
        }, ::showError)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun show(image: String) {
        val bytes = Base64.decode(image, Base64.DEFAULT)
        // decodeByteArray gives null for bytes that are not an image, and that null clears the
        // ImageView.
        ivPicture?.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    private fun showError(loader: InlineLoader, action: InlineLoader.Action) {
        SnackBarHelper.showWarning(ivPicture, action.error.message)
    }

    companion object {
        private const val PICK_PICTURE = 2
    }
}
