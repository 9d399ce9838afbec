/*
 * Adds to each request the same six headers, with the same values, as HeaderInterceptor:
 * authorization, JSON content type, instance ID, a fixed build value, device type 2 and the push
 * notification ID. Each value is read from its store when the request is made.
 */
package com.dalrinex.base.core.apiv2.util

import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptorNoPeopleID: Interceptor {
	override fun intercept(chain: Interceptor.Chain): Response {
		return  chain.proceed(chain.request()?.newBuilder()
			?.addHeader("Authorization", AuthorizationStore.header)
			?.addHeader("Content-Type","application/json")
			?.addHeader("InstanceId", SettingsStore[StringSetting.INSTANCE_ID])
			?.addHeader("build", "2021.6.2")
			?.addHeader("deviceType", 2.toString())
			?.addHeader("notificationId", SettingsStore[StringSetting.PUSH_NOTIFICATION_ID])
			?.build()
		)
	}
}
