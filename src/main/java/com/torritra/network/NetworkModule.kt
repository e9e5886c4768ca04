/*
 * Provides one OkHttpClient, one Retrofit and one ApiService for the whole app through Hilt, each
 * built once and then shared; ApiService depends on Retrofit, which depends on the client.
 */
package com.torritra.network

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.torritra.constants.NetworkConstants
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * The timeouts come from NetworkConstants and are read as seconds.
     */
    @Singleton
    @Provides
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(NetworkConstants.NetworkTimeOut.CONNECTION_TIME_OUT, TimeUnit.SECONDS)
        .readTimeout(NetworkConstants.NetworkTimeOut.READ_TIME_OUT, TimeUnit.SECONDS)
        .writeTimeout(NetworkConstants.NetworkTimeOut.WRITE_TIME_OUT, TimeUnit.SECONDS)
        .build()

    /**
     * Gson parses answers into the model types, and the RxJava2 adapter lets ApiService return
     * Observable; BASE_URL must end in a slash or Retrofit rejects it.
     */
    @Singleton
    @Provides
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(NetworkConstants.BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    @Singleton
    @Provides
    fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)
}
