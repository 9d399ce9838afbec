/*
 * Posts a curriculum id to the portal's resource list endpoint and, when the reply has no error,
 * replaces the store's resource list with it, stamping RESOURCES as filled.
 */
package com.dalrinex.base.dgroups.loaders

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.core.message.PortalResponse
import com.dalrinex.base.dgroups.objects.Resource
import com.dalrinex.base.dgroups.runnables.PortalRunnable
import com.dalrinex.base.dgroups.stores.DGStore

/**
 * Reads the resources of one curriculum (0 = all curricula) into the store.
 */
class ResourceListLoader(curriculumID: Int) : InlineLoader() {
    init {
        actions.add(Action(Endpoint.PORTAL, "/api/v2/dgroups/read/resource/list", true).also { action ->
            action.form["data"] = PortalMessage().apply { id = curriculumID }.json()
        })
    }

    override fun onActionComplete(action: Action) {
        // A reply that is not JSON, or an action that has already failed, is marked NO_DATA and
        // the store is left unchanged.
        if (action.isJSON() && action.isSuccessful()) {
            val response = PortalResponse.fromContent(action.content)
            action.error = ErrorCode.fromInt(response.error)
            if (action.isSuccessful())
                // Runs only when the reply's own code counts as success; a reply of JSON null or
                // an empty array gives an empty list.
                DGStore.updateResources(PortalRunnable.list(response.data, Resource::class.java))
        } else
            action.error = ErrorCode.NO_DATA
    }
}
