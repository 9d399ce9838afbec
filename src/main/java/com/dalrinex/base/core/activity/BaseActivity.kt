/*
 * Runs a queue of navigation and action items for its subclasses, and also holds helpers for the
 * keyboard, the back stack, the action bar, progress dialogs and screen orientation. Callers hand
 * items to processActionQueue or processActionQueues, which replace actionQueue and check sign-in
 * first. If sign-in is needed, showLogin opens LoginActivity with request code 1 or shows the
 * quick sign-in dialog. The queue then resumes from onActivityResult or onDialogComplete.
 * continueActionQueue asks each item for an action object and handles it according to its type.
 * That object may be a fragment transaction, a loader, a dialog, a browser tab, a warning
 * snackbar, an intent or another queue item.
 */
package com.dalrinex.base.core.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentManager
import com.squareup.picasso.Picasso
import com.dalrinex.base.LoginActivity
import com.dalrinex.base.R
import com.dalrinex.base.core.App
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.apiv2.ApiClient
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.ChromeTabHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.interfaces.DialogListenerInterface
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.objects.Link
import com.dalrinex.base.core.queue.QueueItemEmailTo
import com.dalrinex.base.core.queue.QueueItemGoogleMaps
import com.dalrinex.base.core.queue.QueueItemTelephone
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.dgroups.runnables.PersonDetailsRunnable
import com.dalrinex.base.hero.queue.QueueItemHeroLanding
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.people.queue.QueueItemPeopleDetails
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.queue.QueueItemSettings
import com.dalrinex.base.settings.stores.SettingsStore
import com.dalrinex.base.welcome.util.WelcomeUtil

abstract class BaseActivity: AppCompatActivity(), DialogListenerInterface {

    /**
     * showLogin reads this flag and clears it before prompting. Within this class, only the PIN
     * branch of showLogin sets it back to true.
     */
    var showLoginSetting: Boolean = true //this will tell us whether we are sitting on a login screen or not
    /**
     * Pending items. Each processActionQueue call replaces the whole list. During
     * continueActionQueue the list only grows, when an item's action is itself a BaseQueueItem.
     */
    private var actionQueue: MutableList<BaseQueueItem> = mutableListOf()
    /**
     * True when a strictly authenticated item needs sign-in and false for a weakly authenticated
     * one. showLogin passes it on to the quick sign-in dialog.
     */
    private var forceLogin: Boolean = false
    /**
     * The one progress dialog this class tracks. waitHide dismisses it and sets it back to null.
     */
    private var pdDialog: ProgressDialog? = null

    /**
     * Returns null when R.id.container holds no fragment.
     */
    val topFragment: BaseFragment?
        get() = supportFragmentManager.findFragmentById(R.id.container) as BaseFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets AppCompat inflate vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Picasso allows its singleton to be set only once per process. Every later BaseActivity
        // lands in the catch block.
        try {
            Picasso.setSingletonInstance(ApiClient.picassoClient(this))
        } catch (e: IllegalStateException) {
            //already set
            e.printStackTrace()
        }
    }

    /**
     * Turns link.type codes 1 to 4 into queue items, and any other type does nothing. For type 1,
     * value must be a decimal integer, or parseInt throws NumberFormatException.
     */
    fun activateLink(link: Link, showBackToSearch: Boolean) {
        when(link.type) {
            1 -> {
                val pid = Integer.parseInt(link.value)
                processActionQueue(QueueItemPeopleDetails(pid, showBackToSearch))
            }
            2 -> {
                val phone = link.value
                processActionQueue(QueueItemTelephone(phone))
            }
            3 -> {
                val email = link.value
                processActionQueue(QueueItemEmailTo(email))
            }
            4 -> {
                val query = link.value
                processActionQueue(QueueItemGoogleMaps(query))
            }
        }
    }

    fun keyboardHide(view: View?): Boolean {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    fun keyboardShow(view: View?): Boolean {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun popFragment() {
        supportFragmentManager.popBackStack()
    }

    /**
     * Flags of 0 leave the named entry on top of the stack. Names here are the class simple names
     * used by addToBackStack in showFragment and showFragments. Returns false if no entry has that
     * name.
     */
    fun popToFragment(name: String): Boolean {
        return supportFragmentManager.popBackStackImmediate(name, 0)
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE clears the whole back stack, and the pop runs
     * asynchronously.
     */
    fun popToHome() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun popToHomeScreen() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // Queued after the pop request, so the landing item runs against the cleared stack once
        // the pop executes.
        processActionQueue(QueueItemHeroLanding(true, true))
    }

    /**
     * The queue always ends up holding just this item. A strict item prompts whenever the session
     * is signed out. A weak item prompts only if the user has not chosen to stop being reminded.
     * The method returns true on every path.
     */
    fun processActionQueue(item: BaseQueueItem): Boolean {
        //set the queue
        actionQueue.clear()
        actionQueue.add(item)

        //check authentication
        if (item.isAuthenticated && !AuthorizationStore.isSessionSignedIn) {
            forceLogin = true
            showLogin()
            return true
        } else if (item.isWeakAuthenticated && (!SettingsStore[BoolSetting.QUICK_SIGN_IN_DONT_REMIND] && !AuthorizationStore.isSessionSignedIn)) {
            forceLogin = false
            showLogin()
            return true
        }

        continueActionQueue()
        return true
    }

    fun processActionQueues(items: List<BaseQueueItem>) {
        //set the queue
        actionQueue.clear()
        // One item that needs authentication holds back the whole batch. No item runs until the
        // login flow resumes the queue.
        actionQueue.addAll(items)

        //check authentication
        if (items.any { it.isAuthenticated } && !AuthorizationStore.isSessionSignedIn) {
            forceLogin = true
            showLogin()
            return
        } else if (items.any { it.isWeakAuthenticated } && (!SettingsStore[BoolSetting.QUICK_SIGN_IN_DONT_REMIND] && !AuthorizationStore.isSessionSignedIn)) {
            forceLogin = false
            showLogin()
            return
        }

        continueActionQueue()
    }

    /**
     * "No thanks" on the sign-in prompt: the queued items go on signed out, along their signed-out path.
     */
    override fun onDialogComplete(results: DialogListenerInterface.Results) {
        if (results == DialogListenerInterface.Results.CANCELLED) continueActionQueue()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1 matches every LoginActivity launch in this class. Result 100 resumes the
        // queue after sign-in, 101 drops it, 102 swaps it for settings, 103 resumes it signed out,
        // and 104 prompts again with forceLogin set.
        if (requestCode == 1) {
            when(resultCode) {
                100 -> {
                    continueActionQueue()
                    // Runs after the queue has been dispatched, so the queued actions start first.
                    checkIfCalledDGpersonDetails()
                }
                101 -> actionQueue.clear()
                102 -> settingsActionQueue()
                103 -> continueActionQueue()
                104 -> {
                    forceLogin = true
                    showLogin()
                }
                else -> {}
            }
        }
    }

    private fun continueActionQueue() {
        // the queue can grow while it is being processed, so its size is checked on every pass
        var i = 0
        // The loop stops at the first completed item. A second call after a full pass therefore
        // does nothing. Example: queue [A], and A returns item B. B is appended, the size becomes
        // 2, and i = 1 runs B in this same pass.
        while (i < actionQueue.size) {

            val action = actionQueue[i]
            if (action.isComplete)
                return

            // If the result matches none of these types, including null, the item is only marked
            // complete.
            when (val actionObject = action.getAction(this@BaseActivity)) {
                is InlineLoader -> actionObject.execute()

                is BaseFragment -> {
                    showFragment(actionObject, action.getBundle(), action.addFragment, action.addToBackStack, action.clearStack)
                }

                is List<*> -> {
                    // Generic types are erased, so the cast does not check each element. Each
                    // fragment takes the bundle at the same index from getBundles().
                    showFragments(actionObject as? List<BaseFragment>, action.getBundles())
                }

                is AlertDialog -> actionObject.show()
                is String -> ChromeTabHelper.showInChromeTab(this@BaseActivity, actionObject)
                is ErrorCode -> SnackBarHelper.showWarning(findViewById(android.R.id.content), actionObject.message)

                is Intent -> {
                    if (action.intentForResult)
                        // The result comes back through onActivityResult with the item's own
                        // intentCode.
                        startActivityForResult(actionObject, action.intentCode)
                    else
                        startActivity(actionObject)
                }

                is BaseQueueItem -> {
                    actionQueue.add(actionObject)
                }
            }
            // The item is marked complete once it has been dispatched, even if the action (a
            // loader, an intent or a dialog) finishes later.
            action.isComplete = true
            i++
        }

    }

    /**
     * After a run that succeeds, the stored flag stops later calls. A failure leaves the flag
     * false, so the next result of 100 tries again.
     */
    private fun checkIfCalledDGpersonDetails() {
        if (!SettingsStore[BoolSetting.HAVE_CALLED_DGROUPS_PERSON_DETAILS]) {
            PersonDetailsRunnable().execute(object : LoaderListener {
                override fun onLoaderSuccess(request: LoaderRunnable) {
                    SettingsStore[BoolSetting.HAVE_CALLED_DGROUPS_PERSON_DETAILS] = true
                }

                override fun onLoaderFailed(request: LoaderRunnable) {}
            })
        }
    }

    private fun settingsActionQueue() {
        actionQueue.clear()
        actionQueue.add(QueueItemSettings())
        continueActionQueue()
    }

    private fun showFragment(fragment: BaseFragment, bundle: Bundle?, addFragment: Boolean, addToBackStack: Boolean, clearStack: Boolean) {

        // Arguments must be set before the commit attaches the fragment.
        fragment.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit, R.anim.pop_enter, R.anim.pop_exit)

        if (clearStack) {
            // This runs immediately, so the stack is already empty when the transaction below
            // commits.
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        if (addFragment) {
            // An added fragment is tagged with its class name but never goes on the back stack, so
            // addToBackStack is ignored in this branch.
            transaction.add(R.id.container, fragment, fragment::class.simpleName)
        } else {
            transaction.replace(R.id.container, fragment)
            if (addToBackStack) {
                transaction.addToBackStack(fragment::class.simpleName)
            }
        }

        //toggle window pan
        if (fragment.useWindowPan()) {
            // The soft input mode follows the fragment that is about to be shown: ADJUST_PAN if it
            // asks for window pan, ADJUST_RESIZE otherwise.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        transaction.commit()
    }

    /**
     * Each fragment becomes a back stack entry in one transaction, so the last fragment is left
     * showing. Back then walks through the earlier fragments.
     */
    private fun showFragments(fragments: List<BaseFragment>?, bundle: List<Bundle>) {

        if (fragments == null || fragments.isEmpty())
            return

        val transaction = supportFragmentManager.beginTransaction()
        for (i in fragments.indices) {

            // The bundle list must be at least as long as the fragment list, or indexing throws
            // IndexOutOfBoundsException.
            fragments[i].arguments = bundle[i]
            transaction.replace(R.id.container, fragments[i])
            transaction.addToBackStack(fragments[i]::class.simpleName)

            //toggle window pan
            if (fragments[i].useWindowPan()) {
                // The mode is set on every pass, so in the end the last fragment's setting wins.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            } else {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
        }
        transaction.commit()
    }

    /**
     * Ends this activity and hands the result code to its caller's onActivityResult.
     */
    open fun returnResult(result: Int) {
        setResult(result)
        finish()
    }

    fun setTitle(title: String) {
        supportActionBar?.title = title
    }

    /**
     * With home set to true the up arrow shows and the logo is hidden. With home false it is the
     * reverse.
     */
    fun setTitleAndHome(title: String, home: Boolean) {
        if (supportActionBar != null) {
            supportActionBar!!.title = title
            supportActionBar!!.setDisplayHomeAsUpEnabled(home)
            supportActionBar!!.setDisplayUseLogoEnabled(!home)
        }
    }

    fun setTitleAndHome(titleID: Int, home: Boolean) {
        if (supportActionBar != null) {
            supportActionBar!!.setTitle(titleID)
            supportActionBar!!.setDisplayHomeAsUpEnabled(home)
            supportActionBar!!.setDisplayUseLogoEnabled(!home)
        }
    }

    fun showLogin() {
        if (showLoginSetting) {
            showLoginSetting = false
            // The PIN path launches LoginActivity with request code 1 and restores the flag at
            // once. The dialog paths leave the flag false.
            if (SettingsStore[BoolSetting.USE_PIN]) {
                showLoginSetting = true
                val intent = Intent(this@BaseActivity, LoginActivity::class.java)
                intent.putExtra("LoginType", "LoginPinDialog")
                startActivityForResult(intent, 1)
            } else {
                if (App.isQuickSigninEnabled()) {
                    WelcomeUtil().getQuickSignInDialog(getBaseActivity(), getBaseActivity(), forceLogin)
                } else {
                    // When quick sign-in is off, both settings are stored as true before the same
                    // dialog is shown. After that, weak items stop prompting.
                    SettingsStore[BoolSetting.QUICK_SIGN_IN_DONT_REMIND] = true
                    SettingsStore[BoolSetting.QUICK_SIGN_IN_REQUESTED] = true
                    WelcomeUtil().getQuickSignInDialog(getBaseActivity(), getBaseActivity(), forceLogin)
                }
            }
        }
    }

    fun showLoginWithQuickPhone() {
        val intent = Intent(this@BaseActivity, LoginActivity::class.java)
        // The LoginType extra selects the login mode. Request code 1 sends the result to
        // onActivityResult.
        intent.putExtra("LoginType", "LoginQuickPhone")
        startActivityForResult(intent, 1)
    }

    fun showLoginWithQuickEmail() {
        val intent = Intent(this@BaseActivity, LoginActivity::class.java)
        intent.putExtra("LoginType", "LoginQuickEmail")
        startActivityForResult(intent, 1)
    }

    fun showLoginWithUsernamePassword() {
        val intent = Intent(this@BaseActivity, LoginActivity::class.java)
        startActivityForResult(intent, 1)
    }

    fun waitHide() {
        if (pdDialog != null) {
            pdDialog!!.dismiss()
            pdDialog = null
        }
    }

    fun waitShow(descriptionStringID: Int) {
        waitHide()
        // Any dialog already shown is dismissed first. This one has an empty title and an
        // indeterminate spinner.
        pdDialog = ProgressDialog.show(this@BaseActivity, "", getString(descriptionStringID), true)
    }

    fun waitShow(description: String) {
        waitHide()
        pdDialog = ProgressDialog.show(this@BaseActivity, "", description, true)
    }

    fun waitShow(description: String, listener: DialogInterface.OnCancelListener) {
        // The dialog can be cancelled, and cancelling calls listener. This overload does not call
        // waitHide first.
        this.pdDialog = ProgressDialog.show(this, "", description, true, true, listener)
    }

    fun setPhoneOrientationToDetectSensor() {
        if (getBaseActivity() != null)
            // FULL_SENSOR allows all four rotations, while the portrait variant below fixes the
            // screen upright.
            getBaseActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    }

    fun setPhoneOrientationToPortrait() {
        if (getBaseActivity() != null)
            getBaseActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Returns this activity, typed as BaseActivity.
     */
    fun getBaseActivity(): BaseActivity {
        return this
    }
}
