/*
 * Tests the full-screen picture screen for the signed-in user and for someone else. open signs in,
 * queues the picture item and builds a PictureActivity from the intent the main activity started.
 * It then makes that the test's activity, so shared helpers such as shows look at it. The
 * replacement test feeds the old picture back through a picker result and checks that the stored
 * picture changed.
 */
package com.dalrinex.base.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.ImageView
import com.dalrinex.base.AppTest
import com.dalrinex.base.PictureActivity
import com.dalrinex.base.R
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.picture.queue.QueueItemPictureIntent
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

/** A person's picture full screen, one's own replaced. */
class PictureTest : AppTest() {

    private fun open(item: QueueItemPictureIntent): PictureActivity {
        signIn()
        activity.processActionQueue(item)
        // The started intent is consumed here. Reassigning activity points later helpers at the
        // picture screen.
        return Robolectric.buildActivity(PictureActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get().also { activity = it }
    }

    @Test
    fun ownPictureIsShownAndReplaced() {
        val picture = open(QueueItemPictureIntent(101, true, true))
        // The picture must be loaded before the change button is pressed.
        waitFor { picture.findViewById<ImageView>(R.id.ivPicture).drawable != null }
        val old = seed["home"].asJsonObject["pictures"].asJsonObject["101"].asString
        picture.findViewById<View>(R.id.bChangePicture).performClick()
        // The change button starts a picker for a result, and its request intent is answered below
        // with a content URI.
        val pick = shadowOf(picture).nextStartedActivityForResult
        val uri = Uri.parse("content://photos/1")
        // The picker returns the old picture's own bytes, decoded from Base64, so the test needs
        // no image file.
        shadowOf(picture.contentResolver).registerInputStream(uri, ByteArrayInputStream(Base64.decode(old, Base64.DEFAULT)))
        shadowOf(picture).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        // A non-empty USER_IMAGE is the signal that the upload for the user has finished.
        waitFor { SettingsStore[StringSetting.USER_IMAGE].isNotEmpty() }
        // The stored Base64 must no longer equal the old value.
        assertNotEquals(old, seed["home"].asJsonObject["pictures"].asJsonObject["101"].asString)
    }

    @Test
    fun othersPictureCannotBeChangedAndMissingOneIsAnError() {
        val picture = open(QueueItemPictureIntent(201))
        // For another person, the change button is hidden, and the picture that cannot be found
        // shows the unknown error.
        assertEquals(View.GONE, picture.findViewById<View>(R.id.bChangePicture).visibility)
        waitFor { shows(ErrorCode.UNKNOWN.message) }
    }
}
