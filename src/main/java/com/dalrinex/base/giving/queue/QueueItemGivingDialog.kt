package com.dalrinex.base.giving.queue

import com.dalrinex.base.R
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.core.views.DialogBuilder
import com.dalrinex.base.core.views.DialogTitle

/**
 * Launch the Giving Dialog where users select recurring or non-recurring giving.
 *
 * @property    oneTimeID   the organization ID for non-recurring giving options. If set to 0, this queue
 *                          will simply pass the recurring ID if it is > 0
 * @property    recurringID the organization ID for recurring giving options. If set to 0, this queue
 *                          will simply pass the onetime ID if it is > 0
 */
class QueueItemGivingDialog(private val oneTimeID: Int, private val recurringID: Int, private val onePage: Boolean)
    : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any? {
        // The choice dialog is shown only when both IDs are positive. Otherwise the single
        // positive ID goes straight to a loader, and with neither positive the action is Unit.
        return if (oneTimeID > 0 && recurringID > 0) {
            DialogBuilder(activity)
                    .setCustomTitle(DialogTitle(activity, "Select Giving"))
                    .setItems(R.array.giving_options) { _, o ->
                        when (o) {
                            // Index 1 of R.array.giving_options is the recurring choice. Every
                            // other index, including 0, falls to one-time, so reordering that
                            // array changes the mapping.
                            1 -> {
                                //recurring gift
                                activity.processActionQueues(arrayListOf(QueueItemGivingLoader(
                                        recurringID, false)))
                            }
                            else -> {
                                //one-time gift
                                activity.processActionQueues(arrayListOf(QueueItemGivingLoader(
                                        oneTimeID, onePage)))
                            }
                        }
                    }
                    .create()
        } else if (oneTimeID > 0) {
            QueueItemGivingLoader(oneTimeID, onePage)
        } else if (recurringID > 0) {
            // Recurring giving always uses OnlineReg, because onePage is forced to false.
            QueueItemGivingLoader(recurringID, false)
        } else Unit
    }
}
