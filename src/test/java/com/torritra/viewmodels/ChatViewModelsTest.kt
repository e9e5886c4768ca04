/*
 * Drives the chat, analytics, attendee and user view models through real use cases and the
 * ApiService against the seeded backend stub. It waits on each LiveData with awaitNext and checks
 * the replies against the stub's data. Later reads in a test see earlier writes, so sending,
 * reacting and deleting are checked by reading the chat back. JUnit builds a new instance for each
 * test, so the lazy view models start fresh every time.
 */
package com.torritra.viewmodels

import com.torritra.BackendTest
import com.torritra.assertError
import com.torritra.awaitNext
import com.torritra.models.analytics.AnalyticsRequest
import com.torritra.models.chat.AttendeeRequest
import com.torritra.models.chat.ChatMessagesRequest
import com.torritra.models.chat.ChatUserRequest
import com.torritra.models.chat.DeleteChatDataRequest
import com.torritra.models.chat.DeleteChatRequest
import com.torritra.models.chat.SendMessageRequest
import com.torritra.models.chat.SetReactionRequest
import com.torritra.models.chat.UsersRequest
import com.torritra.request
import com.torritra.usecase.AnalyticsUseCase
import com.torritra.usecase.AttendeeUseCase
import com.torritra.usecase.ChatMessagesUseCase
import com.torritra.usecase.ChatUsersUseCase
import com.torritra.usecase.DeleteChatDataUseCase
import com.torritra.usecase.DeleteChatUseCase
import com.torritra.usecase.SendChatMessageUseCase
import com.torritra.usecase.SetChatReactionUseCase
import com.torritra.usecase.UsersUseCase
import com.torritra.viewmodels.analytics.AnalyticsViewModel
import com.torritra.viewmodels.chat.AttendeeViewModel
import com.torritra.viewmodels.chat.ChatMessagesViewModel
import com.torritra.viewmodels.chat.DeleteChatViewModel
import com.torritra.viewmodels.chat.SendMessagesViewModel
import com.torritra.viewmodels.chat.SetReactionViewModel
import com.torritra.viewmodels.chat.UsersViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatViewModelsTest : BackendTest() {

    /**
     * Built on first use and then reused within a test, so several reads in one test share one
     * view model.
     */
    private val chatUsers by lazy { ChatUsersViewModel(ChatUsersUseCase(apiService)) }
    private val messages by lazy { ChatMessagesViewModel(ChatMessagesUseCase(apiService)) }

    /**
     * awaitNext waits for a value other than the one held, compared by identity, so repeated reads
     * on the shared view model each see their own reply.
     */
    private fun messagesOf(chatId: String, userId: String) =
        messages.chatMessagesResponse.awaitNext { messages.bound(request(ChatMessagesRequest(chatId)), userId) }.list!!

    private fun chatIdsOf(userId: String) =
        chatUsers.chatUsersResponse.awaitNext { chatUsers.boundGetChatUsers(request(ChatUserRequest(userId))) }
            .list!!.map { it.chatId }

    @Test
    fun listsTheChatUsersOfAUser() {
        // In the seed, u1 talks with u2 in c1 and with u3 in c2.
        val users = chatUsers.chatUsersResponse.awaitNext { chatUsers.boundGetChatUsers(request(ChatUserRequest("u1"))) }.list!!
        assertEquals(listOf("u2" to "c1", "u3" to "c2"), users.map { it.id to it.chatId })
    }

    @Test
    fun flagsMessagesOfTheLoggedInUserAndTextMessages() {
        val list = messagesOf("c1", "u1")
        assertEquals(listOf(true, false), list.map { it.selfSender })
        assertEquals(listOf(1, null), list.map { it.localMessageType })
        // Reading the same chat as u2 flips selfSender, so the flag comes from the userId given to
        // bound, not from the stored messages.
        assertEquals(listOf(false, true), messagesOf("c1", "u2").map { it.selfSender })
    }

    @Test
    fun aSentMessageJoinsTheChatFlaggedForItsSender() {
        val viewModel = SendMessagesViewModel(SendChatMessageUseCase(apiService))
        val sent = viewModel.sendChatMessageResponse.awaitNext {
            viewModel.bound(request(SendMessageRequest("c2", "u3", "Hi Asha", "text")))
        }
        assertEquals("Hi Asha", sent.text)
        // single shows that c2 held no messages before this send.
        val last = messagesOf("c2", "u3").single()
        assertEquals(sent.id, last.id)
        assertEquals(true, last.selfSender)
    }

    @Test
    fun setsAReactionOnAMessage() {
        val viewModel = SetReactionViewModel(SetChatReactionUseCase(apiService))
        viewModel.setReactionResponse.awaitNext { viewModel.bound(request(SetReactionRequest("m2", "u1", "like"))) }
        // A second reaction by the same user replaces the first instead of adding to it.
        val reactions = viewModel.setReactionResponse.awaitNext { viewModel.bound(request(SetReactionRequest("m2", "u1", "love"))) }
        assertEquals(listOf("u1" to "love"), reactions.map { it.userId to it.reaction })
        assertEquals("love", messagesOf("c1", "u1")[1].reactions!!.single().reaction)
    }

    @Test
    fun deletesAChatAndAChatsData() {
        val viewModel = DeleteChatViewModel(DeleteChatUseCase(apiService), DeleteChatDataUseCase(apiService))
        viewModel.deleteChatResponse.awaitNext { viewModel.boundDeleteChat(request(DeleteChatRequest("c2"))) }
        assertEquals(listOf("c1"), chatIdsOf("u1"))

        // Deleting a chat's data empties its message list, which is read back through the shared
        // messages view model.
        viewModel.deleteChatDataResponse.awaitNext { viewModel.boundDeleteChatData(request(DeleteChatDataRequest("c1"))) }
        assertEquals(emptyList<Any>(), messagesOf("c1", "u1"))
    }

    @Test
    fun answersTheAnalyticsEventSent() {
        val viewModel = AnalyticsViewModel(AnalyticsUseCase(apiService))
        val event = AnalyticsRequest("u1", "OPEN", "session-s1")
        // The stub answers the analytics event back, so the reply equals the request sent.
        assertEquals(event, viewModel.analyticsResponse.awaitNext { viewModel.bound(request(event)) })
    }

    @Test
    fun listsAttendeesAndUsersBySearch() {
        val attendees = AttendeeViewModel(AttendeeUseCase(apiService))
        // The apiType given to bound comes back on the response, and the search "li" matches only
        // u3.
        val found = attendees.attendeeResponse.awaitNext { attendees.bound(request(AttendeeRequest("li")), 2) }
        assertEquals(2, found.apiType)
        assertEquals(listOf("u3"), found.list!!.map { it.id })

        val users = UsersViewModel(UsersUseCase(apiService))
        assertEquals(listOf("u2"), users.usersResponse.awaitNext { users.bound(request(UsersRequest("oka"))) }.list!!.map { it.id })
    }

    @Test
    fun postsTheHttpStatusOrAnEmptyCodeOnFailure() {
        // An unknown chat makes the stub answer 404, whose status and reason become the Error's
        // code and message.
        val error = messages.showErrorGettingData.awaitNext { messages.bound(request(ChatMessagesRequest("c9")), "u1") }
        assertError("404", "Not Found", error)

        backend.stop()
        // With the stub stopped, the failure is not an HTTP error, so the code is empty.
        val offline = messages.showErrorGettingData.awaitNext { messages.bound(request(ChatMessagesRequest("c1")), "u1") }
        assertEquals("", offline.code)
    }
}
