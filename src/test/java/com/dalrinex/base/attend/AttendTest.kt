/*
 * Drives the attendance, ticketing, self check-in and family QR screens through the running
 * activity, and checks both the screen and the seed JSON, whose changes show what the server
 * recorded. Most tests start with signIn and then a deep link or a queued action. They then poll
 * with waitFor until the stores, the views and the seed agree. The helpers look up seed entries by
 * id, reach the scanner's private callback to feed it decoded text, and turn generated QR images
 * back into text with ZXing. The @Before step grants the camera, gives the beep playable media and
 * empties the profile code and the roll, so no test starts with an earlier one's data.
 */
package com.dalrinex.base.attend

import android.Manifest
import android.content.DialogInterface
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.AppTest
import com.dalrinex.base.R
import com.dalrinex.base.attend.queue.QueueItemTicketingScanQRCode
import com.dalrinex.base.attend.runnables.RecordAttendRunnable
import com.dalrinex.base.attend.stores.AttendRollStore
import com.dalrinex.base.checkin.ProfileShowQRCode
import com.dalrinex.base.checkin.SelfCheckInCodeFragment
import com.dalrinex.base.checkin.SelfCheckInFragment
import com.dalrinex.base.checkin.adapters.CheckInFamilyAdapter
import com.dalrinex.base.checkin.queue.QueueItemSelfCheckIn
import com.dalrinex.base.checkin.stores.CheckInStore
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.people.PeopleDetailsFragment
import com.dalrinex.base.people.PeopleResultsFragment
import com.dalrinex.base.people.PeopleSearchFragment
import com.dalrinex.base.profile.queue.QueueItemProfileShowQRCode
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.stores.SettingsStore
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.ByteArrayInputStream
import java.util.Base64
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** Attendance, ticketing, self check-in and the family QR codes. */
class AttendTest : AppTest() {
    /**
     * A getter, not a stored value, so each use looks up the current seed rather than a copy taken
     * at construction.
     */
    private val attend get() = seed.getAsJsonObject("attend")
    private fun org(id: Int) = attend.getAsJsonArray("orgs").map { it.asJsonObject }.first { it["id"].asInt == id }
    /**
     * The meeting of organization 301, which most tests act on; first throws
     * NoSuchElementException if the seed has none.
     */
    private val meeting get() = attend.getAsJsonArray("meetings").map { it.asJsonObject }.first { it["orgID"].asInt == 301 }
    /**
     * True once the server has put the id in that meeting's present list.
     */
    private fun present(id: Int) = meeting.getAsJsonArray("present").any { it.asInt == id }
    /**
     * Null when the view is not in the current layout, so a wait on it simply keeps polling.
     */
    private fun text(id: Int) = activity.findViewById<TextView>(id)?.text?.toString()
    /**
     * The most recently shown dialog, which may already be dismissed; the cast fails if that
     * dialog is not an AlertDialog.
     */
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Index of the person among the roll's attendees, or -1 if absent; the tests pass it as a list
     * position to the fragments and the store.
     */
    private fun member(id: Int) = AttendRollStore.rollList.attendees.indexOfFirst { it.id == id }

    @Before
    fun camera() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // MediaInfo(100, 0) describes a 100 ms clip with no preparation delay, and it is returned
        // for any media source.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) } // the beep's speaker
        // Both stores are reached statically, so without this reset a code or roll left by an
        // earlier test would satisfy the waits at once.
        ProfileStore.updateProfileQRCode("")
        AttendRollStore.clearRollList()
    }

    /** Signs in and opens the roll of the Adult Bible Class (sorted first) from the organization list. */
    private fun roll(): AttendanceRecordFragment {
        signIn()
        BaseDeepLink.match("/attendance/landing", true).process(activity)
        top<AttendanceSelectFragment>()
        // Clicking before the two organizations are listed would hit an empty adapter.
        waitFor { activity.findViewById<RecyclerView>(R.id.rvOrganizations)?.adapter?.itemCount == 2 }
        top<AttendanceSelectFragment>().onOrganizationClick(0)
        // The headcount of 12 on screen shows that the meeting itself has loaded, not only the
        // roll's organization id.
        return top<AttendanceRecordFragment>().also { waitFor { AttendRollStore.rollList.orgID == 301 && text(R.id.tvHeadcount) == "12" } }
    }

    /**
     * single() throws unless exactly one child fragment of that class exists, so a missing or
     * doubled tab fails here.
     */
    private fun <T> tab(f: AttendanceRecordFragment, c: Class<T>) = f.childFragmentManager.fragments.filterIsInstance(c).single()

    /** The scanner hands the decoded text to the callback that the screen gave its barcode view (the device's part). */
    private fun scan(code: String) {
        // getDeclaredField reaches the private field and throws NoSuchFieldException if no field
        // of that name exists.
        val field = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }
        (field.get(view<DecoratedBarcodeView>(R.id.AttendScanQRCode).barcodeView) as BarcodeCallback)
            .barcodeResult(BarcodeResult(Result(code, null, null, BarcodeFormat.QR_CODE), null))
    }

    /**
     * The MIME decoder skips line breaks in the Base64 text. The image's ARGB pixels then go to
     * ZXing's QR reader, which throws if it finds no code.
     */
    private fun decode(base64: String): String = ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(base64))).let { img ->
        val px = img.getRGB(0, 0, img.width, img.height, null, 0, img.width)
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(img.width, img.height, px)))).text
    }

    @Test
    fun takesAttendanceOfMembersAndKeepsRefusedMarks() {
        val f = roll()
        // Before the click, only one member is marked present.
        assertEquals("1", text(R.id.tvMemberCount))
        // The wait covers both the server's record and the refreshed count on screen.
        tab(f, AttendanceRecordMembersFragment::class.java).onMemberClicked(member(102))
        waitFor { present(102) && text(R.id.tvMemberCount) == "2" }
        org(301).getAsJsonArray("leaders").remove(0) // no longer the leader: the server refuses, the mark stays off
        var failed = false
        // The runnable is run directly, outside the screen, so that its failure callback can be
        // seen; true asks to mark member 201.
        RecordAttendRunnable(AttendRollStore.getMember(member(201)), true).execute(object : LoaderListener {
            override fun onLoaderSuccess(request: LoaderRunnable) {}
            override fun onLoaderFailed(request: LoaderRunnable) { failed = true }
        })
        waitFor { failed }
        // Neither the local member nor the seed may show the mark after the refusal.
        assertFalse(AttendRollStore.getMember(member(201)).attended || present(201))
    }

    @Test
    fun recordsHeadcountAndCategory() {
        roll()
        click(R.id.llHeadcount)
        dialog.findViewById<EditText>(R.id.etHeadcount)!!.setText("25")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { meeting["headcount"].asInt == 25 && text(R.id.tvHeadcount) == "25" }
        assertTrue(view<BottomAppBar>(R.id.babMenu).menu.performIdentifierAction(R.id.action_meeting_type, 0))
        // Position 1 of the category list; the wait shows it maps to category id 2.
        dialog.listView.performItemClick(null, 1, 1)
        waitFor { meeting["categoryID"].asInt == 2 && text(R.id.tvCategory) == "Special Event" }
    }

    @Test
    fun dropsAMemberAndOpensAPersonFromTheRoll() {
        val f = roll()
        // true with the member's index addresses a member row. The first option of its dialog
        // drops the person, who then leaves the seed's members and appears among the roll's
        // guests.
        f.onPersonLongClicked(true, member(101))
        dialog.listView.performItemClick(null, 0, 0)
        waitFor { !org(301)["members"].asJsonArray.any { it.asInt == 101 } && AttendRollStore.rollList.guests.any { it.id == 101 } }
        // false with index 0 addresses the first guest, the person just dropped. Their first
        // option is now to join, and option 1 opens their details.
        f.onPersonLongClicked(false, 0)
        assertEquals("Join Organization", dialog.listView.adapter.getItem(0))
        dialog.listView.performItemClick(null, 1, 1)
        top<PeopleDetailsFragment>()
        waitFor { text(R.id.tvDetailName) == "John Smith" }
    }

    @Test
    fun addsAGuestFoundBySearch() {
        roll()
        click(R.id.fabAddGuest)
        top<PeopleSearchFragment>()
        type(R.id.etSearchName, "ana")
        click(R.id.bSearch)
        // The result for person 202 is picked by id, not by tapping a row.
        top<PeopleResultsFragment>().onPersonClick(202)
        top<AttendanceRecordFragment>()
        waitFor { present(202) && text(R.id.tvGuestCount) == "1" }
    }

    @Test
    fun scansMembersCheckInCodesIntoTheRoll() {
        roll()
        view<BottomAppBar>(R.id.babMenu).menu.performIdentifierAction(R.id.action_scan_qrcode_img, 0)
        top<AttendanceScanQRCodeFragment>()
        // The member count confirms the roll is loaded before the first scan.
        waitFor { text(R.id.tvMemberCount) == "1" }
        scan("CHECKIN:102")
        // The datetime being set on the roll is checked along with the mark and the message.
        waitFor { present(102) && shows("Smith, Mary member added") && AttendRollStore.rollList.datetime != null }
        scan("not a check-in code")
        waitFor { shows("Invalid QR code format") }
        // With this setting on, the code of a non-member is refused rather than added as a guest.
        SettingsStore[BoolSetting.ATTEND_QR_REQUIRE_ORGS] = true
        scan("CHECKIN:202")
        waitFor { shows("Garcia, Ana must be a member") }
        assertFalse(present(202))
        SettingsStore[BoolSetting.ATTEND_QR_REQUIRE_ORGS] = false
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS) // the same code is taken again after 3 s
        scan("CHECKIN:202")
        waitFor { present(202) && shows("Garcia, Ana guest added") }
    }

    @Test
    fun scansSeatTickets() {
        signIn()
        activity.processActionQueue(QueueItemTicketingScanQRCode())
        top<TicketingScanQRCodeFragment>()
        // Scanning the first ticket of the seed sets its scanned flag in the seed as well as
        // showing the message.
        scan("SEAT-7001-1-A1")
        waitFor { shows("Ticket scanned") }
        val ticket = attend.getAsJsonArray("tickets")[0].asJsonObject
        assertTrue(ticket["scanned"].asBoolean)
        // Each pair is a code and the text its rejection must show, and each is awaited before the
        // next scan.
        for ((code, message) in listOf("SEAT-7001-2-A2" to "another date", "SEAT-7002-1-B1" to "buyer not found", "SEAT-0000" to "could not be scanned")) {
            scan(code)
            waitFor { shows(message) }
        }
    }

    @Test
    fun selfCheckInPicksMeetingsAndShowsTheCode() {
        signIn()
        checkIn("")
        val rv = view<RecyclerView>(R.id.rvFamily)
        // The adapter binds a fresh holder for position 2 outside the RecyclerView, so the third
        // member's row exists whether or not it was laid out. Clicking its first meeting picks
        // that meeting.
        val tim = (rv.adapter as CheckInFamilyAdapter).run { onCreateViewHolder(rv, 0).also { onBindViewHolder(it, 2) } }.itemView
        (tim.findViewById<ViewGroup>(R.id.llGroupsHolder).getChildAt(0) as ViewGroup).getChildAt(0).performClick() // the Youth Group meeting
        click(R.id.bReturn)
        top<SelfCheckInCodeFragment>()
        controller.pause().resume() // the app comes back: the code is bright again
        // On resume the code screen sets the window brightness to 200 of 255.
        assertEquals(200 / 255f, activity.window.attributes.screenBrightness)
        val pending = seed.getAsJsonObject("checkin").getAsJsonObject("pending").getAsJsonArray("10")
        // The seed keeps the pending selections under checkin.pending["10"], and only person 103
        // with organization 302 should be there.
        assertEquals(listOf(103 to 302), pending.map { (it as JsonObject)["PeopleId"].asInt to it["OrgId"].asInt })
        waitFor { ProfileStore.profileQRCode.isNotEmpty() }
        // The profile code is an image, and decoding it must give the signed-in person's check-in
        // text.
        assertEquals("CHECKIN:101", decode(ProfileStore.profileQRCode))

        checkIn("CHECKIN_QRCODE") // change the selection: the pending meeting stays ticked
        // members[2] is the member whose first group was picked above.
        waitFor { CheckInStore.family.members[2].groups[0].checkedInNow }
    }

    @Test
    fun reprintAllPicksEveryMeetingNotCheckedIn() {
        signIn()
        checkIn("")
        // Ticking picks every meeting of every member not yet checked in, and unticking empties
        // the pending list again.
        click(R.id.cbReprintAll) // John is checked in already; Mary and Tim are not
        assertEquals(listOf(102 to 301, 103 to 302), CheckInStore.pendingCheckIn.map { it.PeopleId to it.OrgId })
        click(R.id.cbReprintAll)
        assertTrue(CheckInStore.pendingCheckIn.isEmpty())
    }

    /** Opens the self check-in selection and waits for it to load the family and its pending check-ins afresh. */
    private fun checkIn(from: String) {
        // Keeps the current objects so the wait can tell a fresh load, by identity, from the ones
        // an earlier call left.
        val old = CheckInStore.family to CheckInStore.pendingCheckIn
        activity.processActionQueue(QueueItemSelfCheckIn(from))
        top<SelfCheckInFragment>()
        // Three rows, one per member of the signed-in family.
        waitFor { CheckInStore.family !== old.first && CheckInStore.pendingCheckIn !== old.second && view<RecyclerView>(R.id.rvFamily).adapter!!.itemCount == 3 }
    }

    @Test
    fun showsTheFamilyCheckInCodes() {
        signIn()
        activity.processActionQueue(QueueItemProfileShowQRCode())
        top<ProfileShowQRCode>()
        // childCount counts laid-out rows, so the wait also covers the list being drawn.
        waitFor { ProfileStore.profileQRCode.isNotEmpty() && view<RecyclerView>(R.id.rvQRFamilyMembers).childCount == 3 }
        assertEquals("CHECKIN:101", decode(ProfileStore.profileQRCode))
        // Tapping the third row switches the shown code to that member's.
        view<RecyclerView>(R.id.rvQRFamilyMembers).getChildAt(2).performClick()
        waitFor { text(R.id.tvQRName) == "Timothy Smith" }
        assertEquals("CHECKIN:103", decode(ProfileStore.profileQRCode))

        SettingsStore.signOut(true) // as the profile's sign-out does; the next user has a family of two
        AuthorizationStore.signOut(true)
        signIn("cgarcia", "Casa-2021")
        activity.processActionQueue(QueueItemProfileShowQRCode())
        top<ProfileShowQRCode>()
        waitFor { view<RecyclerView>(R.id.rvQRFamilyMembers).childCount == 2 }
        // The family is loaded anew for the second user, not kept from the first.
        assertEquals(listOf(201, 202), CheckInStore.family.members.map { it.id })
    }

    @Test
    fun recordLinkOpensTheOrganizationById() {
        signIn()
        BaseDeepLink.match("/attendance/record/302", true).process(activity)
        top<AttendanceRecordFragment>()
        // Organization 302 opens straight from the id in the link, without going through the
        // organization list.
        waitFor { AttendRollStore.rollList.orgID == 302 && AttendRollStore.rollList.attendees.single().id == 103 }
    }
}
