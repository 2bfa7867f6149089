package app.net.service

import app.config.AppConfig
import app.context.AppContextHolder
import app.net.interceptor.AuthInterceptor
import app.prefs.PrefsDelegate
import com.evmedex.finance.model.network.BusinessService
import com.squareup.moshi.Moshi
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** Builds the Retrofit [BusinessService] against [baseUrl]. */
class ServiceProvider private constructor(val baseUrl: String) {

    val service: BusinessService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(
            OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(AuthInterceptor)
                .build()
        )
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
        .build()
        .create(BusinessService::class.java)

    companion object {
        /**
         * The API base URL, a setting kept in preferences ("apiBaseUrl"); it defaults to
         * AppConfig.apiBaseUrl. A new value is used by the next [instance].
         */
        var baseUrl: String by PrefsDelegate(AppContextHolder.application, "apiBaseUrl", AppConfig.apiBaseUrl)

        private var current: ServiceProvider? = null

        /** The provider for the current [baseUrl]; rebuilt when the setting changed. */
        val instance: ServiceProvider
            get() = synchronized(this) {
                val url = baseUrl
                current?.takeIf { it.baseUrl == url } ?: ServiceProvider(url).also { current = it }
            }
    }
}
