package com.torritra.models.error

/**
 * The server's error detail; nothing in the app reads it.
 */
class ErrorStack
