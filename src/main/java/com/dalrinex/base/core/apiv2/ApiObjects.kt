/*
 * Holds lazily created, process-wide networking singletons: the API OkHttp client, a disk-cached
 * client for images, and two Gson converter factories. Each getter builds its object on first
 * access and returns that same instance afterwards, so every Retrofit built by ApiClient shares
 * one connection pool and header interceptor.
 */
package com.dalrinex.base.core.apiv2

import android.content.Context
import com.google.gson.GsonBuilder
import com.dalrinex.base.core.apiv2.util.DateDeserializer
import com.dalrinex.base.core.apiv2.util.HeaderInterceptor
import com.dalrinex.base.core.apiv2.util.HeaderInterceptorInstanceIDOnly
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.converter.gson.GsonConverterFactory

object ApiObjects {
	/**
	 * Build / retrieve the base client for requests
	 */
	private var mClient: OkHttpClient? = null
	/**
	 * Connect timeout is 15 seconds and read timeout 20 seconds, and every request passes through
	 * HeaderInterceptor before it is sent.
	 */
	val client:OkHttpClient
		@Throws(NoSuchAlgorithmException::class, KeyManagementException::class)
		get() {
			if(mClient == null) {
				val interceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
				val builder = OkHttpClient.Builder()
				builder.connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(20, TimeUnit.SECONDS)
					.addInterceptor(HeaderInterceptor())
				mClient = builder.build()
			}
			return mClient!!
		}

	private var mClientImageCache : OkHttpClient? = null
	/**
	 * The cache lives in context.cacheDir with a size cap of Int.MAX_VALUE bytes. Because the
	 * client is built only once, the directory of the first caller's context is the one kept.
	 * Requests through this client get only the InstanceId header.
	 */
	@Throws(NoSuchAlgorithmException::class, KeyManagementException::class)
	fun imageCacheClient(context:Context) : OkHttpClient{
		val cacheSize = Int.MAX_VALUE.toLong()
		val cache = Cache(context.cacheDir, cacheSize)

		if (mClientImageCache == null) {
			val interceptor =
				HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
			val builder = OkHttpClient.Builder()
			builder.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS)
				.addInterceptor(HeaderInterceptorInstanceIDOnly())
				.cache(cache)
			mClientImageCache = builder.build()
		}
		return mClientImageCache!!
	}


	/**
	 * Lenient Gson converter with HTML escaping disabled and the custom Date deserializer.
	 */
	private var mGsonConverter : GsonConverterFactory? = null
	val gsonConverter : GsonConverterFactory
		get() {
			if (mGsonConverter == null) {
				mGsonConverter = GsonConverterFactory.create(
					GsonBuilder()
						.setLenient()
						.disableHtmlEscaping()
						.registerTypeAdapter(Date::class.java, DateDeserializer())
						.create()
				)
			}
			return mGsonConverter!!
		}

	private var mGsonConverterIncludeNulls : GsonConverterFactory? = null
	/**
	 * Identical to gsonConverter except for serializeNulls: a null property is written as "name":
	 * null instead of being left out.
	 */
	val gsonConverterIncludeNulls : GsonConverterFactory
		get() {
			if (mGsonConverterIncludeNulls == null) {
				mGsonConverterIncludeNulls = GsonConverterFactory.create(
					GsonBuilder()
						.setLenient()
						.disableHtmlEscaping()
						.registerTypeAdapter(Date::class.java, DateDeserializer())
						.serializeNulls()
						.create()
				)
			}
			return mGsonConverterIncludeNulls!!
		}
}
