/*
 * Holds the fixed event, app and client identifiers and the network timeout values that request
 * building and the socket setup read as compile-time constants.
 */
package com.torritra.constants

object NetworkConstants {

    /**
     * Embedded in every socket event name and in the socket auth map.
     */
    const val EVENT_ID = 7464

    const val APP_TYPE = "EVENT"

    const val DEVICE_TYPE = "ANDROID"

    const val SOURCE = "COMMUNITY"

    const val ORGANISER_ID = "1419498"

    const val APP_VERSION = "1.0.0"

    const val LANGUAGE = 34

    /**
     * The API's address: the backend stand-in on this machine (stubs/backend).
     */
    const val BASE_URL = "http://localhost:8090/"

    object NetworkTimeOut {
        const val CONNECTION_TIME_OUT: Long = 10
        const val READ_TIME_OUT: Long = 10
        const val WRITE_TIME_OUT: Long = 10
    }
}
