/*
 * Gives fragments overridable hooks for cloud messages, back presses and window panning, and
 * forwards title, keyboard, navigation, action-queue and wait-dialog calls to the host activity.
 * Each forwarder returns null without calling anything when the fragment has no activity.
 */
package com.dalrinex.base.core.fragment.base

import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.Fragment
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.messages.objects.CloudMessage

abstract class BaseFragment : Fragment() {

    open fun onCloudMessage(message : CloudMessage) {}

    open fun onBackPressed() {}

    open fun useWindowPan() : Boolean { return false }

    /**
     * The getter gets a different JVM name so it does not clash with getBaseActivity below, which
     * has the same signature.
     */
    val baseActivity: BaseActivity?
        @JvmName("baseActivityOrNull")
        get() {
            // A plain cast: a detached fragment yields null, but a host that is not a BaseActivity
            // throws ClassCastException.
            return activity as BaseActivity?
        }

    fun getBaseActivity(): BaseActivity? = baseActivity

    override fun onStop()  {
        super.onStop()

        // Hides the wait dialog whenever the fragment stops, so a spinner shown while it was
        // visible does not stay up.
        waitHide()
    }

    protected fun onLoginCancelled() {
        baseActivity?.popToHome()
    }

    protected fun setTitleAndHome(title: String, home: Boolean) {
        // isAdded skips the title change once the fragment is no longer attached.
        if(isAdded)
            baseActivity?.setTitleAndHome(title, home)
    }

    protected fun setTitleAndHome(titleStringID: Int, home: Boolean) {
        if(isAdded)
            baseActivity?.setTitleAndHome(titleStringID, home)
    }

    protected fun keyboardHide(view: View?): Boolean? {
        return baseActivity?.keyboardHide(view)
    }

    protected fun keyboardShow(view: View?): Boolean? {
        return baseActivity?.keyboardShow(view)
    }

    protected fun popFragment() : Unit? {
        return baseActivity?.popFragment()
    }

    protected fun popToHome() : Unit? {
        return baseActivity?.popToHome()
    }

    protected fun processActionQueue(item : BaseQueueItem) : Boolean? {
        return baseActivity?.processActionQueue(item)
    }

    fun waitHide(): Unit? {
        return baseActivity?.waitHide()
    }

    fun waitShow(descriptionStringID: Int): Unit? {
        return baseActivity?.waitShow(descriptionStringID)
    }

    protected fun waitShow(description:String, listener: DialogInterface.OnCancelListener): Unit? {
        return baseActivity?.waitShow(description, listener)
    }

    protected fun waitShow(description: String): Unit? {
        return baseActivity?.waitShow(description)
    }
}
