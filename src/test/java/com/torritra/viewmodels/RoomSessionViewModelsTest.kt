/*
 * Drives the room, session, session-detail and session-filter view models against the test backend
 * and a LocalStore on the Robolectric application. A call with the network flag true reaches the
 * backend and leaves its answer in LocalStore; the same call with false answers from the store. So
 * each offline check follows an online call and an eventually wait for the write to land. Failures
 * are read from the view models' separate error fields: HTTP errors carry code 404, no answer
 * gives an empty code, and an offline miss with nothing stored gives a null code.
 */
package com.torritra.viewmodels

import android.os.Looper
import com.torritra.BackendTest
import com.torritra.assertError
import com.torritra.awaitNext
import com.torritra.database.LocalStore
import com.torritra.eventually
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.error.Error
import com.torritra.models.joinroom.JoinRoomRequest
import com.torritra.models.roomresponse.RoomRequest
import com.torritra.models.session.SessionDetailRequest
import com.torritra.models.session.SessionDetailResponse
import com.torritra.models.session.SessionFilterRequest
import com.torritra.models.session.SessionRequest
import com.torritra.models.session.SessionResponse
import com.torritra.network.ApiService
import com.torritra.request
import com.torritra.usecase.JoinRoomUseCase
import com.torritra.usecase.JoinRoomValidationUseCase
import com.torritra.usecase.RoomUseCase
import com.torritra.usecase.SessionDetailUseCase
import com.torritra.usecase.SessionFilterUseCase
import com.torritra.usecase.SessionUseCase
import com.torritra.viewmodels.room.RoomViewModel
import com.torritra.viewmodels.session.SessionDetailViewModel
import com.torritra.viewmodels.session.SessionFilterViewModel
import com.torritra.viewmodels.session.SessionViewModel
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoomSessionViewModelsTest : BackendTest() {

    /**
     * One LocalStore per test instance, shared by the use cases and by stored(), so the test reads
     * exactly what the use cases wrote.
     */
    private val localStore by lazy { LocalStore(RuntimeEnvironment.getApplication()) }
    /**
     * Room listing and joining share localStore, while join validation only ever asks the backend.
     */
    private val rooms by lazy {
        RoomViewModel(RoomUseCase(apiService, localStore), JoinRoomValidationUseCase(apiService), JoinRoomUseCase(apiService, localStore))
    }
    private val sessions by lazy { SessionViewModel(SessionUseCase(apiService, localStore)) }

    /**
     * Reads every stored entry of one kind, blocking for the first emission; the tests poll it
     * inside eventually rather than reading it once.
     */
    private fun stored(kind: String) = localStore.loadAll(kind, Any::class.java).blockingFirst()

    @Test
    fun routesLiveRoomsToTheirOwnDataAndStoresThemForUseOffline() {
        // showLive NO answers both rooms, r1 and r2, on roomResponse, and nothing is posted to
        // roomLiveResponse.
        val all = rooms.roomResponse.awaitNext { rooms.bound(true, request(RoomRequest("NO"))) }
        assertEquals(listOf("r1", "r2"), all.success!!.data!!.list!!.map { it.id })
        assertNull(rooms.roomLiveResponse.value)

        // showLive written in lower case still selects only the live room r1, and that list goes
        // to roomLiveResponse instead.
        val live = rooms.roomLiveResponse.awaitNext { rooms.bound(true, request(RoomRequest("yes"))) }
        assertEquals(listOf("r1"), live.success!!.data!!.list!!.map { it.id })
        eventually { stored(LocalStore.ROOMS).isNotEmpty() }

        // Offline, the live rooms come from the store, and their success part equals the online
        // answer's.
        val offline = rooms.roomLiveResponse.awaitNext { rooms.bound(false, request(RoomRequest("YES"))) }
        assertEquals(live.success, offline.success)
    }

    @Test
    fun showsLiveRoomsWhenStoringThemFails() {
        // Catches any error RxJava would send to its global handler, and runs io work on the
        // calling thread so the store write happens within this test.
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            // Dropping the store's table makes the write of the live rooms fail.
            localStore.writableDatabase.execSQL("DROP TABLE store")
            val live = rooms.roomLiveResponse.awaitNext { rooms.bound(true, request(RoomRequest("YES"))) }
            assertEquals(listOf("r1"), live.success!!.data!!.list!!.map { it.id })
            // Runs everything queued on the main thread, so work that follows the failed write has
            // run before errors is checked.
            shadowOf(Looper.getMainLooper()).idle()
            // The failed write must neither hide the posted rooms nor reach the global error
            // handler.
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            // Resets the plugin hooks so later tests get the normal schedulers and error handling.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun joinsARoomWhileItHasASeat() {
        // One request serves validation, join, live users and a second validation, so each step
        // sees the room as the step before left it.
        val r1 = request(JoinRoomRequest("r1", "u1"))
        assertEquals("YES", rooms.joinRoomValidationResponse.awaitNext { rooms.joinRoomValidation(r1) }.success!!.data!!.canJoin)
        // Joining adds u1 after the already seated u2, and the answer lists both.
        assertEquals(listOf("u2", "u1"), rooms.joinRoomResponse.awaitNext { rooms.joinRoom(true, r1) }.success!!.data!!.users)
        eventually { stored(LocalStore.JOINED_ROOM).isNotEmpty() }
        assertEquals(listOf("u2", "u1"), rooms.roomLiveUserResponse.awaitNext { rooms.roomLiveUser(true, r1) }.success!!.data!!.users)
        // Once u1 has joined, validation answers NO: r1 has no seat left.
        assertEquals("NO", rooms.joinRoomValidationResponse.awaitNext { rooms.joinRoomValidation(r1) }.success!!.data!!.canJoin)
    }

    @Test
    fun postsEachRoomFailureToItsOwnError() {
        // r9 is not a room, so each call answers 404, and each failure goes to an error field of
        // its own.
        val r9 = request(JoinRoomRequest("r9", "u1"))
        assertError("404", "Not Found", rooms.showErrorGettingJoinRoomValidation.awaitNext { rooms.joinRoomValidation(r9) })
        assertError("404", "Not Found", rooms.showLiveErrorGettingJoinRoom.awaitNext { rooms.joinRoom(true, r9) })
        assertError("404", "Not Found", rooms.showLiveErrorGettingLiveUser.awaitNext { rooms.roomLiveUser(true, r9) })
        // Without a network, joining fails as the call would, and nothing was stored to answer rooms.
        assertNull(rooms.showLiveErrorGettingJoinRoom.awaitNext { rooms.joinRoom(false, request(JoinRoomRequest("r1"))) }.code)
        // An offline room list with nothing stored posts to showErrorGettingUser with a null code.
        assertNull(rooms.showErrorGettingUser.awaitNext { rooms.bound(false, request(RoomRequest("NO"))) }.code)
    }

    @Test
    fun storesSessionsAndAnswersThemOffline() {
        // Track t-main narrows the sessions to s1 and s3.
        val main = sessions.sessionResponse.awaitNext { sessions.bound(true, request(SessionRequest("t-main"))) }
        assertEquals(listOf("s1", "s3"), main.success!!.data!!.list!!.map { it.id })
        // The live call without a track answers all three sessions.
        val live = sessions.liveSessionResponse.awaitNext { sessions.boundLiveSession(true, request(SessionRequest())) }
        assertEquals(3, live.success!!.data!!.list!!.size)
        // Upcoming sessions are posted on the same sessionResponse as the track list, so each
        // awaitNext must follow its own call.
        val upcoming = sessions.sessionResponse.awaitNext { sessions.boundUpComingSession(true, request(SessionRequest())) }
        assertEquals(listOf("s2", "s3"), upcoming.success!!.data!!.list!!.map { it.id })
        // Waits until three session entries are stored before the offline reads below.
        eventually { stored(LocalStore.SESSION).size == 3 }

        // Offline, each call answers the stored answer of its own kind: the t-main list here, the
        // upcoming list next.
        assertEquals(main.success, sessions.sessionResponse.awaitNext { sessions.bound(false, request(SessionRequest("t-main"))) }.success)
        assertEquals(upcoming.success, sessions.sessionResponse.awaitNext { sessions.boundUpComingSession(false, request(SessionRequest())) }.success)
    }

    @Test
    fun publishesASessionAnswerThatCarriesAnError() {
        // Delegates every ApiService call to the real one except getSessions, which answers at
        // once with a response carrying an error in its body.
        val failing = object : ApiService by apiService {
            override fun getSessions(request: Request<SessionRequest>) =
                Observable.just(CommonResponse<SessionResponse>(error = Error("NO_SESSIONS", "No sessions")))
        }
        val viewModel = SessionViewModel(SessionUseCase(failing, localStore))
        // Such an answer is posted on the response fields with its error, not on the error field.
        assertEquals("NO_SESSIONS", viewModel.sessionResponse.awaitNext { viewModel.bound(true, request(SessionRequest())) }.error!!.code)
        assertEquals("NO_SESSIONS", viewModel.liveSessionResponse.awaitNext { viewModel.boundLiveSession(true, request(SessionRequest())) }.error!!.code)
    }

    @Test
    fun answersASessionsDetailAndTheStoredOneOffline() {
        val viewModel = SessionDetailViewModel(SessionDetailUseCase(apiService, localStore))
        val detail = viewModel.sessionDetailResponse.awaitNext { viewModel.bound(true, request(SessionDetailRequest("s2"))) }
        // The detail of s2 is answered whole.
        assertEquals(SessionDetailResponse("s2", "Scaling events", "t-tech", 4102444800000), detail.success!!.data)

        // With the backend stopped, the offline answer below can only come from the store.
        backend.stop()
        assertEquals(detail.success, viewModel.sessionDetailResponse.awaitNext { viewModel.bound(false, request(SessionDetailRequest("s2"))) }.success)
    }

    @Test
    fun postsSessionFailuresWithAnEmptyCodeWhenNoAnswerComes() {
        // After the first seeded session is removed, asking for s1 answers 404.
        backend.store.getAsJsonArray("sessions").remove(0)
        val viewModel = SessionDetailViewModel(SessionDetailUseCase(apiService, localStore))
        assertError("404", "Not Found", viewModel.showErrorGettingUser.awaitNext { viewModel.bound(true, request(SessionDetailRequest("s1"))) })

        backend.stop()
        // With no answer at all, detail, session list, live sessions and filters each post an
        // empty code.
        assertEquals("", viewModel.showErrorGettingUser.awaitNext { viewModel.bound(true, request(SessionDetailRequest("s2"))) }.code)
        assertEquals("", sessions.showErrorGettingUser.awaitNext { sessions.bound(true, request(SessionRequest())) }.code)
        assertEquals("", sessions.showErrorGettingUser.awaitNext { sessions.boundLiveSession(true, request(SessionRequest())) }.code)
        val filters = SessionFilterViewModel(SessionFilterUseCase(apiService, localStore))
        // The filter type goes both in the request and as the third argument, which picks the
        // field to post to.
        assertEquals("", filters.showErrorGettingTags.awaitNext { filters.bound(true, request(SessionFilterRequest("FEED")), "FEED") }.code)
    }

    @Test
    fun routesEachFilterTypeToItsOwnDataAndStoresIt() {
        val viewModel = SessionFilterViewModel(SessionFilterUseCase(apiService, localStore))
        // Picks the field a type is posted to and loads it; every type but TRACKS and
        // SPEAKER_FILTER reads the tags field, so FEED is checked there.
        fun names(type: String, hasNetwork: Boolean = true) = when (type) {
            "TRACKS" -> viewModel.sessionFilterResponseTracks
            "SPEAKER_FILTER" -> viewModel.sessionFilterResponseSpeakers
            else -> viewModel.sessionFilterResponseTags
        }.awaitNext { viewModel.bound(hasNetwork, request(SessionFilterRequest(type)), type) }.success!!.data!!.list!!.map { it.name }

        assertEquals(listOf("Main stage", "Tech"), names("TRACKS"))
        assertEquals(listOf("Asha Rao"), names("SPEAKER_FILTER"))
        assertEquals(listOf("Networking", "AI"), names("FEED"))
        // Waits until one stored entry per loaded type, three in all, has landed.
        eventually { stored(LocalStore.SESSION_FILTER).size == 3 }
        // Offline, the speakers come back from the store.
        assertEquals(listOf("Asha Rao"), names("SPEAKER_FILTER", hasNetwork = false))

        // The request asks for type OTHER while the third argument says TRACKS: the backend
        // answers 404, and the error goes to the tracks error field, so errors are routed by that
        // argument, not by the request.
        val error = viewModel.showErrorGettingTracks.awaitNext { viewModel.bound(true, request(SessionFilterRequest("OTHER")), "TRACKS") }
        assertError("404", "Not Found", error)
    }
}
