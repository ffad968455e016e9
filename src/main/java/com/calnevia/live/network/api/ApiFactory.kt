/*
 * Builds Retrofit proxies for PureLiveAPI and PureLiveLicenseAPI, each over a new OkHttp client
 * from getOkHttpClientBuilder. That builder adds header and logging interceptors, 90-second
 * timeouts and, on older Android, a trust store merging system CAs with a bundled root
 * certificate. create first builds an unauthenticated API and hands it with the token to a
 * TokenInterceptor on its own client. Nothing is cached, so every call builds a new client.
 */
package com.calnevia.live.network.api

import android.os.Build

import com.calnevia.live.R
import com.calnevia.live.core.CoreInternal
import com.calnevia.live.network.PureLiveConnection
import com.calnevia.live.network.interceptors.AddHeadersInterceptor
import com.calnevia.live.network.interceptors.LoggingInterceptor
import com.calnevia.live.network.interceptors.TokenInterceptor
import com.calnevia.live.network.model.Token
import com.calnevia.live.utils.getGson

import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object ApiFactory {
    /**
     * Returns the unbuilt builder so callers can append interceptors or override timeouts; later
     * setter calls replace the 90-second values set here.
     */
    private fun getOkHttpClientBuilder(): OkHttpClient.Builder {
        val okHttpClientBuilder = OkHttpClient.Builder()
            .addInterceptor(AddHeadersInterceptor())
            .addInterceptor(LoggingInterceptor())
            .connectTimeout(90L, TimeUnit.SECONDS)
            .readTimeout(90L, TimeUnit.SECONDS)
            .writeTimeout(90L, TimeUnit.SECONDS)

        // Older Android versions lack the ISRG root certificate, so it is added explicitly
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            // Runs only on API levels up to and including N; newer devices keep OkHttp's default
            // TLS setup.
            val trustManagerFactory = getTrustManagerFactory()
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, trustManagerFactory.trustManagers, null)
            val sslSocketFactory: SSLSocketFactory = sslContext.socketFactory
            // OkHttp needs the matching trust manager alongside the socket factory; index 0 is
            // taken to be the X509 manager.
            okHttpClientBuilder.sslSocketFactory(sslSocketFactory, trustManagerFactory.trustManagers[0] as X509TrustManager)
        }

        return okHttpClientBuilder
    }

    private fun getTrustManagerFactory(): TrustManagerFactory {
        // The resource is decoded as UTF-8 text and re-encoded below, so it must be a text (PEM)
        // certificate.
        val myTrust = InputStreamReader(
            CoreInternal.context.resources.openRawResource(R.raw.isrgrootx1),
            Charsets.UTF_8
        ).readText()
        val cf = CertificateFactory.getInstance("X.509")
        val caInput: Certificate =
            cf.generateCertificate(ByteArrayInputStream(myTrust.toByteArray(StandardCharsets.UTF_8)))

        val keyStoreType = KeyStore.getDefaultType()
        val keyStore = KeyStore.getInstance(keyStoreType)
        // Loading a null stream creates the empty store; entries cannot be set before load is
        // called.
        keyStore.load(null, null)
        keyStore.setCertificateEntry("isrg_root", caInput)

        val defaultTrustManagerAlgorithm = TrustManagerFactory.getDefaultAlgorithm()
        val defaultTrustManagerFactory : TrustManagerFactory = TrustManagerFactory.getInstance(defaultTrustManagerAlgorithm)
        defaultTrustManagerFactory.init(null as KeyStore?)
        val defaultTrustManagers = defaultTrustManagerFactory.trustManagers
        val defaultTrustManager = defaultTrustManagers[0] as X509TrustManager

        // Copies every system CA under its index as alias, e.g. "0", "1", which cannot clash with
        // "isrg_root", so the returned factory trusts both the system CAs and the bundled root.
        defaultTrustManager.acceptedIssuers.forEachIndexed { index, ca ->
            keyStore.setCertificateEntry(index.toString(), ca)
        }

        val tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm()
        val tmf = TrustManagerFactory.getInstance(tmfAlgorithm)
        tmf.init(keyStore)

        return tmf
    }

    internal fun createNonAuthApi(baseUrl: String): PureLiveAPI {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(getGson()))
            .client(getOkHttpClientBuilder().build())
            .build()
            .create(PureLiveAPI::class.java)
    }
    internal fun create(connection: PureLiveConnection, token: Token): PureLiveAPI {
        // This unauthenticated API is used only by TokenInterceptor, which is appended after the
        // header and logging interceptors.
        val api = this.createNonAuthApi(connection.baseUrl)
        return Retrofit.Builder()
            .baseUrl(connection.baseUrl)
            .addConverterFactory(GsonConverterFactory.create(com.calnevia.live.utils.getGson()))
            .client(
                getOkHttpClientBuilder()
                    .addInterceptor(TokenInterceptor(api, token))
                    .build()
            )
            .build()
            .create(PureLiveAPI::class.java)
    }

    /**
     * Uses the same base client, but the 10-second timeouts set here override the 90-second
     * defaults for connect, read and write.
     */
    internal fun createLicenseApi(baseUrl: String): PureLiveLicenseAPI {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(com.calnevia.live.utils.getGson()))
            .client(
                getOkHttpClientBuilder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .build()
            )
            .build()
            .create(PureLiveLicenseAPI::class.java)
    }
}
