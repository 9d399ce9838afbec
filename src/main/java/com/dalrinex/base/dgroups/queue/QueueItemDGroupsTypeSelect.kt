/*
 * Queue item whose action depends on DGStore's active person. When canCreateGroup() is true, it
 * returns a new DGGroupSelectTypeFragment; otherwise it builds, shows and returns an alert dialog.
 * It does not override getBundle.
 */
package com.dalrinex.base.dgroups.queue

import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.dalrinex.base.R
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.dgroups.DGGroupSelectTypeFragment
import com.dalrinex.base.dgroups.stores.DGStore

class QueueItemDGroupsTypeSelect : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {
        return if (DGStore.getActivePerson().canCreateGroup())
                    DGGroupSelectTypeFragment()
                else
                    AlertDialog.Builder(activity).apply {
                        setMessage(R.string.dgroups_cant_start_group_dialog_message)
                        // The listener body is empty, so pressing the button only closes the
                        // dialog through the standard AlertDialog behaviour.
                        setPositiveButton(R.string.dgroups_cant_start_group_dialog_button) { _: DialogInterface, _: Int ->
                        }
                    }.show()
    }

    override var isAuthenticated: Boolean = true
}
