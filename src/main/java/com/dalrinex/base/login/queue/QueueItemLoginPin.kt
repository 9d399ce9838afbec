/*
 * Queue item that gives a new LoginPinFragment, along with a bundle holding the first-login flag
 * under "FirstLogin" and the user ID under "UserID". With the defaults the bundle holds false and
 * 0. addFragment follows the initialFragment argument and is off unless it is asked for.
 */
package com.dalrinex.base.login.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.login.LoginPinFragment

class QueueItemLoginPin(private val firstLogIn: Boolean = false, private val userID: Int = 0, initialFragment: Boolean = false) : BaseQueueItem() {

    override var addFragment: Boolean = initialFragment

    override fun getAction(activity: BaseActivity): Any {
        return LoginPinFragment()
    }

    override fun getBundle(): Bundle {
        val bundle = Bundle()
        bundle.putBoolean("FirstLogin", firstLogIn)
        bundle.putInt("UserID", userID)

        return bundle
    }
}
