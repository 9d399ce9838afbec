package com.dalrinex.base.profile.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.application.BaseApplication
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.core.objects.post.PostCreateAccount
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.profile.util.ProfileUtil
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.enums.base.BaseSetting
import com.dalrinex.base.settings.stores.SettingsStore

/**
 * The Profile Create Runnable launches the account creation request and handles its result,
 * storing the new username and resetting the login settings on success.
 */
class ProfileCreateRunnable(post: PostCreateAccount) : LoaderRunnable() {

    private var hideUserName = false
    var sendType = ""
        private set
    var sendData = ""
        private set

    /**
     * Kept from the post so onActionComplete can pick the destination that matches the
     * verification channel the server reports.
     */
    private var postEmail = ""
    private var postPhone = ""

    init {
        postEmail = post.email
        postPhone = post.phone
        // connect the client with the action group
        actionGroup = Request.PROFILE_CREATE_ACCOUNT_QUICK.group
        // construct the action
        val action = LoaderAction(Request.PROFILE_CREATE_ACCOUNT_QUICK)
        // connect parameter information to the form
        action.addFormValue("data", MobileMessage.createWithDataToJSON(post))
        // set the action to the base object
        addAction(action)
    }

    //region Inheritance
    override fun onBeginProcess(): Boolean {
        return true
    }

    /*
     * Handle the result of the API call. Returns true when the account was created.
     */
    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        // Only a clean, JSON response is parsed; any transport error or non-JSON body returns
        // false and leaves the stored settings untouched.
        if (loaderAction.hasNoError() && loaderAction.isContentJSON) {
            val message = MobileMessage.createFromContent(loaderAction.contentString)
            if (message.hasError()){
                // The server error is copied onto the action and per-field profile errors are
                // parsed from the message data before reporting failure.
                loaderAction.setError(message.error)
                val parser = ProfileUtil()
                parser.parseAndUpdateProfileErrors(message.data)
                return false
            }else{
                // An empty argString means SMS to the phone; "email" and "code" both mean email.
                // Any other value leaves sendType and sendData as they were, yet success still
                // follows.
                if(message.argString.isEmpty()){
                    sendType = "SMS"
                    sendData = postPhone
                } else if (message.argString == "email") {
                    sendType = "EMAIL"
                    sendData = postEmail
                }else if (message.argString == "code") {
                    sendType = "EMAIL"
                    sendData = postEmail
                }
            }
            // clear the authorization
            AuthorizationStore.clear()
            // create and save the username
            SettingsStore[StringSetting.USERNAME] = message.data
            // On success the message data becomes the stored username, PIN use is switched off and
            // the next login is flagged as the first one.
            SettingsStore[BoolSetting.USE_PIN] = false
            SettingsStore[BoolSetting.FIRST_LOGIN] = true
            return true
        }
        return false
    }

    /**
     * hideUserName is never set in this class, so this always returns false.
     */
    fun shouldHideUserName() : Boolean {
        return hideUserName
    }

    override fun onEndProcess() {

    }
    //endregion
}
