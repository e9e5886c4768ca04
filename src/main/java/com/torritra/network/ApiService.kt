/*
 * Declares the Retrofit interface for the event API; NetworkModule builds its implementation, and
 * each use case calls one method and wraps the Observable it returns. Every body is a Request
 * wrapping a Payload, and every answer is a CommonResponse whose success.data holds the typed
 * result. Calls are cold: nothing is sent until an Observable is subscribed, and each subscription
 * sends the request again. Only getStateCall and getAttendees add a query parameter, and
 * getTicketInvoice is the one GET, taking no body.
 */
package com.torritra.network

import com.torritra.models.analytics.AnalyticsRequest
import com.torritra.models.chat.AttendeeRequest
import com.torritra.models.chat.AttendeeResponse
import com.torritra.models.chat.ChatMessagesRequest
import com.torritra.models.chat.ChatMessagesResponse
import com.torritra.models.chat.ChatUserRequest
import com.torritra.models.chat.ChatUserResponse
import com.torritra.models.chat.DeleteChatDataRequest
import com.torritra.models.chat.DeleteChatRequest
import com.torritra.models.chat.SendMessageRequest
import com.torritra.models.chat.SendMessageResponse
import com.torritra.models.chat.SetReactionRequest
import com.torritra.models.chat.SetReactionResponse
import com.torritra.models.chat.UsersRequest
import com.torritra.models.chat.UsersResponse
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.joinroom.JoinRoomRequest
import com.torritra.models.joinroom.JoinRoomResponse
import com.torritra.models.joinroom.JoinRoomValidationResponse
import com.torritra.models.profile.BriefcaseActionRequest
import com.torritra.models.profile.BriefcaseActionResponse
import com.torritra.models.profile.BriefcaseFileDownloadResponse
import com.torritra.models.profile.BriefcaseNoteRequest
import com.torritra.models.profile.BriefcaseNoteResponse
import com.torritra.models.profile.TicketInvoiceResponse
import com.torritra.models.profile.WebSettings
import com.torritra.models.roomresponse.RoomRequest
import com.torritra.models.roomresponse.RoomResponse
import com.torritra.models.session.SessionDetailRequest
import com.torritra.models.session.SessionDetailResponse
import com.torritra.models.session.SessionFilterRequest
import com.torritra.models.session.SessionFilterResponse
import com.torritra.models.session.SessionRequest
import com.torritra.models.session.SessionResponse
import com.torritra.models.statecall.StateCallRequest
import com.torritra.models.statecall.StateCallResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every call of the event platform's API, relative to NetworkConstants.BASE_URL.
 */
interface ApiService {

    /**
     * eventId goes in the URL query while the body carries source, version and device type; for
     * eventId 12 the path becomes state-call?eventId=12.
     */
    @POST("state-call")
    fun getStateCall(
        @Query("eventId") eventId: Int,
        @Body request: Request<StateCallRequest>
    ): Observable<CommonResponse<StateCallResponse>>

    @POST("chat/users")
    fun getChatUsers(@Body request: Request<ChatUserRequest>): Observable<CommonResponse<ChatUserResponse>>

    /**
     * The answer's data is typed as AnalyticsRequest, the same shape as the event that was sent.
     */
    @POST("analytics")
    fun makeAnalyticsCall(@Body request: Request<AnalyticsRequest>): Observable<CommonResponse<AnalyticsRequest>>

    /**
     * apiType is sent as a query parameter, apart from the search in the body.
     */
    @POST("attendees")
    fun getAttendees(
        @Body request: Request<AttendeeRequest>,
        @Query("apiType") apiType: Int
    ): Observable<CommonResponse<AttendeeResponse>>

    @POST("chat/messages")
    fun getChatMessages(@Body request: Request<ChatMessagesRequest>): Observable<CommonResponse<ChatMessagesResponse>>

    /**
     * deleteChat and deleteChatData share the chatId body shape but use different paths; their
     * data is typed Any, so Gson parses it into maps, lists, strings, numbers or booleans.
     */
    @POST("chat/delete")
    fun deleteChat(@Body request: Request<DeleteChatRequest>): Observable<CommonResponse<Any>>

    @POST("chat/delete-data")
    fun deleteChatData(@Body request: Request<DeleteChatDataRequest>): Observable<CommonResponse<Any>>

    @POST("chat/send")
    fun sendChatMessage(@Body request: Request<SendMessageRequest>): Observable<CommonResponse<SendMessageResponse>>

    /**
     * data is a JSON array here, parsed into a list of SetReactionResponse.
     */
    @POST("chat/reaction")
    fun setReaction(@Body request: Request<SetReactionRequest>): Observable<CommonResponse<List<SetReactionResponse>>>

    @POST("users")
    fun getUsers(@Body request: Request<UsersRequest>): Observable<CommonResponse<UsersResponse>>

    @POST("briefcase/notes")
    fun getBriefcaseNotes(@Body request: Request<BriefcaseNoteRequest>): Observable<CommonResponse<BriefcaseNoteResponse>>

    @POST("briefcase/file-action")
    fun fileAction(@Body request: Request<BriefcaseActionRequest>): Observable<CommonResponse<BriefcaseActionResponse>>

    /**
     * The only GET: it sends no body, and its answer's data is the type that downloadInvoice takes
     * as its body.
     */
    @GET("ticket/invoice")
    fun getTicketInvoice(): Observable<CommonResponse<TicketInvoiceResponse>>

    @POST("ticket/invoice/download")
    fun downloadInvoice(@Body request: Request<TicketInvoiceResponse>): Observable<CommonResponse<BriefcaseFileDownloadResponse>>

    /**
     * This and the other Any bodies carry no typed data; Gson serializes whatever object the
     * caller wraps in Payload.
     */
    @POST("settings/web")
    fun getSettingsWeb(@Body request: Request<Any>): Observable<CommonResponse<WebSettings>>

    /**
     * WebSettings bodies omit progressButton because it is transient, and their null fields are
     * left out of the JSON, so only the set fields are sent.
     */
    @POST("settings/web/update")
    fun updateSettings(@Body request: Request<WebSettings>): Observable<CommonResponse<WebSettings>>

    @POST("settings/privacy")
    fun getMyPrivacy(@Body request: Request<Any>): Observable<CommonResponse<WebSettings>>

    @POST("settings/privacy/update")
    fun updateMyPrivacy(@Body request: Request<WebSettings>): Observable<CommonResponse<WebSettings>>

    @POST("settings/community/update")
    fun communityUpdate(@Body request: Request<WebSettings>): Observable<CommonResponse<WebSettings>>

    @POST("user/logout")
    fun userLogout(@Body request: Request<Any>): Observable<CommonResponse<Any>>

    @POST("user/delete-data")
    fun deleteMyData(@Body request: Request<Any>): Observable<CommonResponse<Any>>

    @POST("rooms")
    fun getRooms(@Body request: Request<RoomRequest>): Observable<CommonResponse<RoomResponse>>

    /**
     * getJoinRoomValidation, getJoinRoom and getRoomLiveUser all take the same JoinRoomRequest
     * body; the last two answer the same JoinRoomResponse shape.
     */
    @POST("rooms/join-validation")
    fun getJoinRoomValidation(@Body request: Request<JoinRoomRequest>): Observable<CommonResponse<JoinRoomValidationResponse>>

    @POST("rooms/join")
    fun getJoinRoom(@Body request: Request<JoinRoomRequest>): Observable<CommonResponse<JoinRoomResponse>>

    @POST("rooms/live-users")
    fun getRoomLiveUser(@Body request: Request<JoinRoomRequest>): Observable<CommonResponse<JoinRoomResponse>>

    /**
     * getSessions and getUpcomingSessions share their request and answer types and differ only in
     * path.
     */
    @POST("sessions")
    fun getSessions(@Body request: Request<SessionRequest>): Observable<CommonResponse<SessionResponse>>

    @POST("sessions/upcoming")
    fun getUpcomingSessions(@Body request: Request<SessionRequest>): Observable<CommonResponse<SessionResponse>>

    @POST("sessions/detail")
    fun getSessionsDetail(@Body request: Request<SessionDetailRequest>): Observable<CommonResponse<SessionDetailResponse>>

    @POST("sessions/filters")
    fun getSessionFilters(@Body request: Request<SessionFilterRequest>): Observable<CommonResponse<SessionFilterResponse>>
}
