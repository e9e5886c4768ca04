/*
 * Builds socket event names by joining a module keyword, the fixed event ID and a module ID.
 */
package com.torritra.socket

import com.torritra.constants.NetworkConstants

object SocketEventNames {


    fun socketEventName(module: String, moduleId: String): String {
        // The order varies by module: chat puts moduleId before the event ID, and loungepage
        // ignores moduleId; for example, "room" with "12" gives room_7464_12.
        when (module) {
            "room" -> return "room_${NetworkConstants.EVENT_ID}_$moduleId"
            "chat" -> return "chat_${moduleId}_${NetworkConstants.EVENT_ID}"
            "lounge" -> return "lounge_${NetworkConstants.EVENT_ID}_$moduleId"
            "loungepage" -> return "loungepage_${NetworkConstants.EVENT_ID}"
            "session" -> return "session_${NetworkConstants.EVENT_ID}_$moduleId"
            "booth" -> return "booth_${NetworkConstants.EVENT_ID}_$moduleId"
        }
        // Any module not listed falls through to an empty name.
        return ""
    }


}
