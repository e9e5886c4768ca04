/*
 * Hilt module that supplies three app-wide singletons in a chain: an auth map read from shared
 * preferences, Socket.IO options that carry that map, and a socket built from those options.
 * Because each provider is scoped to the singleton component, the auth map is built once, from
 * whatever the preferences hold at first injection, and is kept for the component's lifetime. The
 * socket is only created here; connecting it is left to its users.
 */
package com.torritra.socket

import android.content.Context
import android.util.Log
import com.torritra.constants.NetworkConstants
import com.torritra.utils.SharedPreferenceUtil
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.socket.client.IO
import io.socket.client.Socket
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object SocketModule {


    @Singleton
    @Provides
    fun provideSocketAuthentication(@ApplicationContext context: Context): HashMap<String, String> {
        val pref = SharedPreferenceUtil.getInstance(context)
        val map = hashMapOf<String, String>()

        map["eventId"] = NetworkConstants.EVENT_ID.toString()
        // If the preference instance is null, the safe call yields null and toString turns it into
        // the text "null".
        map["userId"] = pref?.getData("LoggedInUSerMongoId", "").toString()
        map["userToken"] = pref?.getData("AccessToken", "").toString()

        // The !! throws when the preference instance is null; after this check the compiler
        // smart-casts pref to non-null, which lets the later lines call it directly. The session
        // ID is sent only when a non-empty one was stored.
        if (pref?.getData("SocketSessionId", "")!!.isNotEmpty()) {
            map["socketSessionId"] =
                pref.getData("SocketSessionId", "").toString()
        }

        val userProfileMap = HashMap<String, String>()
        userProfileMap["thumb"] = pref.getData("LoggedInUserProfileThumb", "")
        userProfileMap["original"] = pref.getData("LoggedInUserProfileOriginal", "")
        val userDetailMap = HashMap<String, String>()
        userDetailMap["firstname"] = pref.getData("LoggedInUserFirstName", "")
        userDetailMap["lastname"] = pref.getData("LoggedInUserLastName", "")
        userDetailMap["designation"] = pref.getData("LoggedInUserDesignation", "")
        userDetailMap["userRole"] = pref.getData("LoggedInUserRole", "")

        // The nested maps are flattened with HashMap.toString, so the server receives text of the
        // form {key=value, ...} instead of structured objects.
        userDetailMap["profilePicture"] = userProfileMap.toString()
        map["userDetail"] = userDetailMap.toString()
        return map
    }


    @Singleton
    @Provides
    fun providesSocketIOOptions(authMap: HashMap<String, String>): IO.Options {
        val options = IO.Options()
        try {
            // The Socket.IO client reads this value as milliseconds, so 6000000 is 100 minutes.
            options.timeout = 6000000
            // forceNew makes the client open a separate manager instead of reusing a cached one
            // for the same address.
            options.forceNew = true
            options.reconnection = true
            // WebSocket is listed first and long polling second.
            options.transports = arrayOf("websocket", "polling")
            options.auth = authMap

        } catch (e: Exception) {
            Log.e("Socket", "Exception ${e.message}")
        }


        return options
    }

    @Singleton
    @Provides
    fun provideSocket(options: IO.Options): Socket {
        // IO.socket only creates the client; a connection starts once connect() is called on it.
        return IO.socket("https://chat-v2.example/", options)
    }

}
