/*
 * Checks that SocketModule builds its auth map from values saved through SharedPreferenceUtil,
 * wraps that map into socket options and returns a socket without connecting. It also checks that
 * SocketEventNames formats each module's event name.
 */
package com.torritra.socket

import com.torritra.utils.SharedPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SocketModuleTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each value goes through its own wrapper. They share one preferences file, so SocketModule
     * reads them all.
     */
    private fun save(vararg values: Pair<String, String>) =
        values.forEach { (key, value) -> SharedPreferenceUtil.getInstance(context)!!.saveData(key, value) }

    @Test
    fun buildsTheAuthMapOptionsAndAnUnconnectedSocketFromSavedPreferences() {
        save("LoggedInUSerMongoId" to "u1", "AccessToken" to "token", "SocketSessionId" to "sid",
            "LoggedInUserFirstName" to "Asha", "LoggedInUserProfileThumb" to "thumb.png")

        val auth = SocketModule.provideSocketAuthentication(context)
        assertEquals("7464", auth["eventId"])
        assertEquals("u1", auth["userId"])
        assertEquals("token", auth["userToken"])
        assertEquals("sid", auth["socketSessionId"])
        assertTrue(auth["userDetail"]!!.contains("firstname=Asha"))
        assertTrue(auth["userDetail"]!!.contains("thumb=thumb.png"))

        val options = SocketModule.providesSocketIOOptions(auth)
        // The options hold the very map built above, not a copy.
        assertSame(auth, options.auth)
        assertTrue(options.forceNew)
        assertEquals(listOf("websocket", "polling"), options.transports.toList())

        assertFalse(SocketModule.provideSocket(options).connected())
    }

    @Test
    fun leavesTheSocketSessionOutUntilOneIsSaved() {
        // Robolectric starts each test with a fresh application, so nothing has been saved here
        // and the key is absent rather than empty.
        assertFalse(SocketModule.provideSocketAuthentication(context).containsKey("socketSessionId"))
    }

    @Test
    fun namesEachModulesEvent() {
        // The given id follows the 7464 part for room, lounge, session and booth but comes before
        // it for chat. loungepage drops the id, and stage gives an empty name.
        assertEquals("room_7464_9", SocketEventNames.socketEventName("room", "9"))
        assertEquals("chat_9_7464", SocketEventNames.socketEventName("chat", "9"))
        assertEquals("lounge_7464_9", SocketEventNames.socketEventName("lounge", "9"))
        assertEquals("loungepage_7464", SocketEventNames.socketEventName("loungepage", "9"))
        assertEquals("session_7464_9", SocketEventNames.socketEventName("session", "9"))
        assertEquals("booth_7464_9", SocketEventNames.socketEventName("booth", "9"))
        assertEquals("", SocketEventNames.socketEventName("stage", "9"))
    }
}
