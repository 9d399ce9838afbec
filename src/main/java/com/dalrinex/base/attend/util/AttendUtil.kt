/*
 * Shared helpers for the attendance QR and ticketing screens: a dialog that reads and writes two
 * boolean QR requirement settings, snackbar messages for numeric error codes, and a check on
 * whether viewing details is allowed. The class keeps no state of its own. It reads and writes the
 * global SettingsStore, ProfileStore and AuthorizationStore, so results depend on whatever those
 * stores hold at call time. Each error method shows at most one red snackbar, chosen by exact code
 * match, and does nothing for other codes.
 */
package com.dalrinex.base.attend.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import com.dalrinex.base.R
import com.dalrinex.base.core.Common
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.stores.SettingsStore

class AttendUtil {

    //qr code dialogs---------------------------------------------------------------------------------------------------------------------
    // dialog with switches for the qr code require options
    fun getRequireOptionsDialog(context: Context?) {
        // The layout is inflated with a null root because AlertDialog attaches it later through
        // setView, so no parent layout params are applied here.
        val factory = LayoutInflater.from(context)
        val dialogView: View =
            factory.inflate(R.layout.dialog_profile_qr_require_options, null)

        //build switches to change settings
        val swRequiredOrgs = dialogView.findViewById<View>(R.id.swOrgs) as Switch
        val swRequiredRegistration = dialogView.findViewById<View>(R.id.swRegistration) as Switch

        // The switch takes its stored value before any listener is attached, so setting isChecked
        // here does not write the setting back.
        val requiredOrgs = SettingsStore[BoolSetting.ATTEND_QR_REQUIRE_ORGS]
        swRequiredOrgs.isChecked = requiredOrgs

        val requiredRegistration = SettingsStore[BoolSetting.ATTEND_QR_REQUIRE_REGISTRATION]
        swRequiredRegistration.isChecked = requiredRegistration

        // The !! means a null context throws here, so callers must pass a live context.
        val dialog = AlertDialog.Builder(context!!)
        dialog.setView(dialogView)



        // The save button only dismisses the dialog; each switch has already been written to
        // SettingsStore as it changed, so cancelling does not undo anything.
        dialog.setNegativeButton(R.string.profile_qrcode_save
        ) { dialog, _ ->
            dialog.cancel()
        }
        // The listeners are registered after show, but the switches were filled beforehand, so
        // only changes the user makes are saved.
        dialog.show()

        // settings are stored as soon as a switch changes
        swRequiredOrgs.setOnCheckedChangeListener { _, isChecked ->
            SettingsStore[BoolSetting.ATTEND_QR_REQUIRE_ORGS] = isChecked
        }
        swRequiredRegistration.setOnCheckedChangeListener { _, isChecked ->
            SettingsStore[BoolSetting.ATTEND_QR_REQUIRE_REGISTRATION] = isChecked
        }
    }//end require options dialog


    /**
     * Only codes 305, 306 and 308 produce a message; any other code returns without showing
     * anything. Each message is "lastName, firstName " plus the resource text. If checkInPerson or
     * a name is null, toString on the null result gives the text "null", for example "null, null "
     * followed by the message.
     */
    fun getQRCodeErrorMessage(errorCode: Int, mainView: View?) {
        if (errorCode == 305) { // must be an organization member
            SnackBarHelper.showNotificationWithColorAndDrawable(
                mainView,
                ProfileStore.checkInPerson?.lastName.toString() + ", " +
                        ProfileStore.checkInPerson?.firstName.toString() + " " + mainView?.context?.getString(
                    R.string.profile_qrcode_error_member_only
                ),
                false, Common.colorRed,
                R.drawable.ic_outline_cancel_stop_x_white_24
            )

        } else if (errorCode == 306) { // must be registered
            // Same "last, first" prefix as the member-only case, with the registration text.
            SnackBarHelper.showNotificationWithColorAndDrawable(
                mainView,
                ProfileStore.checkInPerson?.lastName.toString() + ", " +
                        ProfileStore.checkInPerson?.firstName.toString() + " " + mainView?.context?.getString(
                    R.string.profile_qrcode_error_registered_only
                ),
                false, Common.colorRed,
                R.drawable.ic_outline_cancel_stop_x_white_24
            )

        } else if (errorCode == 308) { // qr code has already been scanned
            // Same prefix again, with the already scanned text.
            SnackBarHelper.showNotificationWithColorAndDrawable(
                mainView,
                ProfileStore.checkInPerson?.lastName.toString() + ", " +
                        ProfileStore.checkInPerson?.firstName.toString() + " " + mainView?.context?.getString(
                    R.string.profile_qrcode_error_qrcode_already_scanned
                ),
                false, Common.colorRed,
                R.drawable.ic_outline_cancel_stop_x_white_24
            )

        }

    }//end qr code error message

    /**
     * Unlike the QR errors, these messages carry no person name, only the resource text. The
     * template turns a null mainView or context into the literal "null". Codes other than -1, 301,
     * 309 and 400 through 403 show nothing.
     */
    fun getQRTicketingErrorMessage(errorCode: Int, mainView: View?) {
        if (errorCode == -1) { // role not found
            SnackBarHelper.showNotificationWithColorAndDrawable(
                mainView,
                "${mainView?.context?.getString(R.string.ticketing_role_not_found)}",
                false, Common.colorRed,
                R.drawable.ic_outline_cancel_stop_x_white_24
            )
        } else if (errorCode == 301) { // meeting not found
            SnackBarHelper.showNotificationWithColorAndDrawable(
                mainView,
                "${mainView?.context?.getString(R.string.ticketing_meeting_not_found)}",
                false, Common.colorRed,
                R.drawable.ic_outline_cancel_stop_x_white_24
            )
        } else if (errorCode == 309) { // meeting date is missing
            SnackBarHelper.showNotificationWithColorAndDrawable(
                mainView,
                "${mainView?.context?.getString(R.string.ticketing_meeting_date_missing)}",
                false, Common.colorRed,
                R.drawable.ic_outline_cancel_stop_x_white_24
            )
        } else if (errorCode == 400) { // error with code
            SnackBarHelper.showNotificationWithColorAndDrawable(
                mainView,
                "${mainView?.context?.getString(R.string.ticketing_error)}",
                false, Common.colorRed,
                R.drawable.ic_outline_cancel_stop_x_white_24
            )
        } else if (errorCode == 401) { // attendee already attended
            SnackBarHelper.showNotificationWithColorAndDrawable(
                mainView,
                "${mainView?.context?.getString(R.string.ticketing_already_scanned)}",
                false, Common.colorRed,
                R.drawable.ic_outline_cancel_stop_x_white_24
            )
        } else if (errorCode == 402) { // attendee is signed up for a different day
            SnackBarHelper.showNotificationWithColorAndDrawable(
                mainView,
                "${mainView?.context?.getString(R.string.ticketing_scanned_wrong_date)}",
                false, Common.colorRed,
                R.drawable.ic_outline_cancel_stop_x_white_24
            )
        } else if (errorCode == 403) { // buyer not found
            SnackBarHelper.showNotificationWithColorAndDrawable(
                mainView,
                "${mainView?.context?.getString(R.string.ticketing_buyer_not_found)}",
                false, Common.colorRed,
                R.drawable.ic_outline_cancel_stop_x_white_24
            )
        }

    }//end ticketing error message




    //whether viewing details is limited to access
    fun showViewDetails(): Boolean {
        // A null settingsMobilePortal also gives null here, which falls into the limited case
        // below. Example: false returns true for any user; true or null returns true only when
        // roles holds exactly the string "Access", since contains compares by equality and is case
        // sensitive.
        val viewDetailsLimitAccess =
            ProfileStore.settingsMobilePortal?.limitViewDetailsToAccess
        // If the setting is null, viewing is treated as limited.
        // When limited, only users with the Access role see the option.
        return viewDetailsLimitAccess == false || AuthorizationStore.authorizedUser.roles.contains("Access")
    }



}
