package com.torritra

import android.os.Looper
import androidx.lifecycle.LiveData
import backendstub.BackendStub
import com.torritra.models.common.Payload
import com.torritra.models.common.Request
import com.torritra.models.error.Error
import com.torritra.network.NetworkModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/**
 * Runs each test against a freshly seeded backend stand-in, with the ApiService built as the
 * app's Hilt graph builds it.
 */
abstract class BackendTest {

    protected val backend = BackendStub()
    protected val apiService by lazy {
        NetworkModule.provideApiService(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient()))
    }

    @Before
    fun startBackend() {
        backend.start()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }
}

fun <T> request(data: T) = Request(Payload(data))

/** Runs the main looper until condition holds, as the app's main thread would. */
fun eventually(condition: () -> Boolean) {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition never held")
}

/** The next value that live takes other than the one it holds now. */
fun <T> LiveData<T>.awaitNext(call: () -> Unit): T {
    val before = value
    call()
    eventually { value != null && value !== before }
    return value!!
}

fun assertError(code: String, message: String?, error: Error) {
    assertEquals(code, error.code)
    assertEquals(message, error.message)
}
