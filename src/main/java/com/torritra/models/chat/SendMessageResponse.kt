package com.torritra.models.chat

/**
 * A sent message is answered as it now stands in the chat.
 */
typealias SendMessageResponse = ChatMessage
