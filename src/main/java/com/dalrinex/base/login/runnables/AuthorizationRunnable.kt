/*
 * Runs a two-step load. An authorize request is queued at construction, and when it succeeds a
 * fetch of the extended person record for the returned user is queued after it. For each finished
 * action, onActionComplete checks that there is no transport error and that the content is JSON,
 * then unwraps the MobileMessage. It marks the action failed with the message's error, or with
 * NO_DATA when the response is unusable. The authorize branch keeps the parsed User as the content
 * action and queues the person fetch. Every other request is handled as that fetch: the person is
 * cached in PeopleStore, and its name, email and any picture are written into SettingsStore.
 */
package com.dalrinex.base.login.runnables

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.core.objects.User
import com.dalrinex.base.people.objects.PersonExtended
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore

class AuthorizationRunnable : LoaderRunnable() {
    init {
        // Added in init, so the authorize request is always the first action of every instance.
        val action = LoaderAction(Request.AUTHORIZE)
        action.addFormValue("data", MobileMessage.create())
        this.addAction(action)
    }

    override fun onBeginProcess(): Boolean {
        return true
    }

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        // Any request other than AUTHORIZE falls to the else branch, which parses the response as
        // a PersonExtended.
        when (loaderAction.request) {
            Request.AUTHORIZE -> {
                if (loaderAction.hasNoError() && loaderAction.isContentJSON) {
                    val message = MobileMessage.createFromContent(loaderAction.contentString)
                    if (message.hasError()) {
                        loaderAction.setError(message.error)
                        // Returning false marks this action as failed, with the error set just
                        // before it.
                        return false
                    } else {
                        val gson = GsonHelper.create()
                        val user = gson.fromJson(message.data, User::class.java)
                        loaderAction.`object` = user
                        // The authorize action, now holding the User, becomes the content action;
                        // the later person fetch does not replace it.
                        this.setContentAction(loaderAction)

                        val action = LoaderAction(Request.PERSON_FETCH_EXTENDED)
                        // The follow-up is queued only after a successful authorize, and it uses
                        // the returned user's people ID.
                        action.addFormValue("data", MobileMessage.create(user.getPeopleID(), true))
                        this.addAction(action)

                        return true
                    }
                } else {
                    loaderAction.setError(ErrorCode.NO_DATA.code)
                    return false
                }
            }
            else -> {
                if (loaderAction.hasNoError() && loaderAction.isContentJSON) {
                    val message = MobileMessage.createFromContent(loaderAction.contentString)
                    if (message.hasError()) {
                        loaderAction.setError(message.error)
                        return false
                    } else {
                        val gson = GsonHelper.create()
                        val person = gson.fromJson(message.data, PersonExtended::class.java)
                        person.setValid()
                        PeopleStore.addPersonExtended(person)

                        val userName:String = person.getFullName()
                        SettingsStore[StringSetting.USER_FULL_NAME] = userName

                        val userEmail:String = person.getPrimaryEmail()
                        SettingsStore[StringSetting.USER_EMAIL] = userEmail

                        // The picture and its X/Y position are written only when the person has a
                        // picture; otherwise any earlier stored values stay as they were.
                        if(person.hasPicture()){
                            //Profile Picture
                                SettingsStore[StringSetting.USER_IMAGE] = person.getPictureData()

                                //X Location of fullscreen picture
                                SettingsStore.set(IntegerSetting.USER_IMAGE_X, person.getPictureX())

                            //Y Location of fullscreen picture
                                SettingsStore.set(IntegerSetting.USER_IMAGE_Y, person.getPictureY())
                        }


                        return true
                    }
                } else {
                    loaderAction.setError(ErrorCode.NO_DATA.code)
                    return false
                }
            }
        }
    }

    override fun onEndProcess() {

    }
}
