/*
 * Builds a single Retrofit instance, with the base URL from Constantes and a Jackson converter, on
 * top of one OkHttpClient. myService then creates MyService implementations from that instance.
 */
package br.com.pelvoria.exageradofriedchicken.requests

import br.com.pelvoria.exageradofriedchicken.utils.Constantes

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

object RetrofitInitializer {

    /**
     * Reads and connects wait up to three minutes before timing out. The client is public, so
     * other code can reuse the same connection pool.
     */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
                .readTimeout(3.toLong(), TimeUnit.MINUTES)
                .connectTimeout(3.toLong(), TimeUnit.MINUTES)
                .build()

    private val retrofit = Retrofit.Builder()
            .baseUrl(Constantes.URL_SISTEMA)
            .addConverterFactory(JacksonConverterFactory.create())
            .client(okHttpClient)
            .build()

    /**
     * Each call returns a new proxy, but every proxy shares the same Retrofit instance and client.
     */
    fun myService() = retrofit.create(MyService::class.java)
}
