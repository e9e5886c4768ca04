package com.torritra.socket

object SocketEventNames {


    /**
     * Chat puts moduleId before the event id, the others put it after, and loungepage ignores
     * moduleId.
     */
    fun socketEventName(module: String, moduleId: String): String {
        when (module) {
            "room" -> return "room_7464_$moduleId"
            "chat" -> return "chat_${moduleId}_7464"
            "lounge" -> return "lounge_7464_$moduleId"
            "loungepage" -> return "loungepage_7464"
            "session" -> return "session_7464_$moduleId"
            "booth" -> return "booth_7464_$moduleId"
        }
        // An unknown module gives an empty name, not an exception.
        return ""
    }


}
