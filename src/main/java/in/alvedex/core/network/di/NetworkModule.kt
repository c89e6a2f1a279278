/*
 * A Hilt module in the singleton component that builds the API stack. ApiConfig picks the base
 * URL, the OkHttpClient adds the bearer token, and Retrofit joins both with the shared Json to
 * create FwApi. Only Json is @Singleton; the other providers are unscoped, so Dagger runs them
 * again for each injection.
 */
package `in`.alvedex.core.network.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import `in`.alvedex.core.network.AccessTokenProvider
import `in`.alvedex.core.network.ApiConfig
import `in`.alvedex.core.network.BuildConfig
import `in`.alvedex.core.network.FwApi
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    /** The system property [API_URL_PROPERTY] points the app at another server, e.g. one on this machine. */
    const val API_URL_PROPERTY = "farewala.api.url"

    @Provides
    fun apiConfig(): ApiConfig = ApiConfig(
        baseUrl = System.getProperty(API_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: BuildConfig.API_BASE_URL,
        enabled = true,
    )

    @Provides
    @Singleton
    fun json(): Json = Json { ignoreUnknownKeys = true }

    /** Every request carries the current access token, when there is one, as a bearer header. */
    @Provides
    fun okHttp(tokens: AccessTokenProvider): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = tokens.currentToken()
            val request = chain.request()
            chain.proceed(
                if (token == null) request else request.newBuilder().header("Authorization", "Bearer $token").build(),
            )
        }
        .build()

    @Provides
    fun fwApi(config: ApiConfig, client: OkHttpClient, json: Json): FwApi = Retrofit.Builder()
        .baseUrl(config.baseUrl.trimEnd('/') + "/")
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(FwApi::class.java)
}
