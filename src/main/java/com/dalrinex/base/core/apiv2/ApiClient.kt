/*
 * Builds Retrofit service proxies for the involvement and task-notes interfaces and a Picasso
 * image loader, all on top of the shared HTTP clients and Gson converters held in ApiObjects.
 * Every call constructs a fresh Retrofit instance and reads the base URL from SettingsStore at
 * that moment, so a changed URL affects only clients created afterwards.
 */
package com.dalrinex.base.core.apiv2

import android.content.Context
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.dalrinex.base.profile.api.InvolvementInterface
import com.dalrinex.base.settings.stores.SettingsStore
import com.dalrinex.base.tasksv2.api.TaskNotesInterface
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object ApiClient {
	/**
	 * Callbacks of enqueued calls are delivered through an executor that posts them to the main
	 * looper, so they run on the UI thread; the RxJava2 adapter lets the interface methods return
	 * observable types.
	 */
	fun involvementClient(): InvolvementInterface {
		//Retrofit to fetch profile information
		return Retrofit.Builder()
			.baseUrl(SettingsStore.getUrl())
			.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
			.addConverterFactory(ApiObjects.gsonConverter)
			.client(ApiObjects.client)
			.callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
			.build()
			.create(InvolvementInterface::class.java)
	}

	fun taskNotesClient(): TaskNotesInterface {
		return Retrofit.Builder()
			.baseUrl(SettingsStore.getUrl())
			.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
			.addConverterFactory(ApiObjects.gsonConverter)
			.client(ApiObjects.client)
			.callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
			.build()
			.create(TaskNotesInterface::class.java)
	}

	/**
	 * Same as taskNotesClient except that its converter writes null properties into request bodies
	 * instead of dropping them.
	 */
	fun taskNotesIncludeNullsClient(): TaskNotesInterface {
		return Retrofit.Builder()
			.baseUrl(SettingsStore.getUrl())
			.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
			.addConverterFactory(ApiObjects.gsonConverterIncludeNulls)
			.client(ApiObjects.client)
			.callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
			.build()
			.create(TaskNotesInterface::class.java)
	}

	/**
	 * Image downloads go through the disk-cached OkHttp client, so they carry only the InstanceId
	 * header.
	 */
	fun picassoClient(context: Context): Picasso {
		return Picasso.Builder(context)
				.downloader(OkHttp3Downloader(ApiObjects.imageCacheClient(context)))
				.build()
	}
}
