/*
 * Records the given value as the server setting and marks server settings as reset. It then queues
 * one request to the Exists endpoint. When that request completes, a failure or any reply other
 * than "1" clears the server and sets a bad-host error.
 */
package com.dalrinex.base.server.loaders

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.application.BaseApplication
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.enums.base.BaseSetting
import com.dalrinex.base.settings.stores.SettingsStore

class CheckServerLoader : InlineLoader {
    constructor(database: String) {
        SettingsStore[StringSetting.SERVER] = database

        // Flag the server settings as reset while the new host is being checked
        SettingsStore[StringSetting.SERVERRESET] = "reset"

        actions.add(Action(Endpoint.TOUCHPOINT, "/MobileAPIv2/Exists", false))
    }

    override fun onActionComplete(action: Action) {
        // Only a successful call whose body is exactly "1" keeps the server, so replies such as
        // "0", "true" or an empty body all clear it.
        if (!action.isSuccessful() || action.content != "1") {
            SettingsStore[StringSetting.SERVER] = ""
            action.error = ErrorCode.BAD_HOST
        }
    }
}
