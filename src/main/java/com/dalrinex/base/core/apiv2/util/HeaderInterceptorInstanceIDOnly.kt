/*
 * Adds only the stored InstanceId header to each request. ApiObjects uses it for the image-cache
 * client, so image downloads carry no authorization header.
 */
package com.dalrinex.base.core.apiv2.util

import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptorInstanceIDOnly: Interceptor {
	override fun intercept(chain: Interceptor.Chain): Response {
		return  chain.proceed(chain.request()?.newBuilder()
			?.addHeader("InstanceId", SettingsStore[StringSetting.INSTANCE_ID])
			?.build()
		)
	}
}
