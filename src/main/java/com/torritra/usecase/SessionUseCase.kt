/*
 * Serves session lists from ApiService when online. Offline, it loads all SessionDetailResponse
 * values in LocalStore's SESSION slot and filters them in memory. insertSessions stores one entry
 * per session id in that slot, which SessionDetailUseCase also writes.
 */
package com.torritra.usecase

import com.torritra.database.LocalStore
import com.torritra.extensions.asResult
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.session.SessionDetailResponse
import com.torritra.models.session.SessionRequest
import com.torritra.models.session.SessionResponse
import com.torritra.network.ApiService
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject

class SessionUseCase @Inject constructor(
    private val apiService: ApiService,
    private val localStore: LocalStore
) {

    sealed class Result {
        object Loading : Result()
        data class Success(val sessionResponse: CommonResponse<SessionResponse>) : Result()
        data class SuccessFromDB(val sessionResponse: SessionResponse) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    /**
     * Without a network this answers the stored sessions of the asked track, or of every track.
     */
    fun getSessions(hasNetwork: Boolean, request: Request<SessionRequest>): Observable<Result> =
        if (hasNetwork) {
            apiService.getSessions(request).asResult(Result.Loading, Result::Success, Result::Failure)
        } else {
            val trackId = request.payload?.data?.trackId
            // A request without a trackId keeps every stored session. With trackId 1, stored
            // sessions of tracks 1, 2 and 1 yield the two of track 1.
            storedSessions { trackId == null || it.trackId == trackId }
        }

    /**
     * Without a network this answers the stored sessions that have not started yet.
     */
    fun getUpcomingSessions(hasNetwork: Boolean, request: Request<SessionRequest>): Observable<Result> =
        if (hasNetwork) {
            apiService.getUpcomingSessions(request)
                .asResult(Result.Loading, Result::Success, Result::Failure)
        } else {
            // now is read once, when this method runs. A session with no startTime counts as 0 and
            // so is never upcoming.
            val now = System.currentTimeMillis()
            storedSessions { (it.startTime ?: 0) > now }
        }

    fun insertSessions(sessionResponse: SessionResponse): Completable = Completable.merge(
        sessionResponse.list.orEmpty().map { localStore.save(LocalStore.SESSION, it.id.orEmpty(), it) }
    )

    private fun storedSessions(keep: (SessionDetailResponse) -> Boolean): Observable<Result> =
        localStore.loadAll(LocalStore.SESSION, SessionDetailResponse::class.java)
            .map { SessionResponse(it.filter(keep)) }
            .asResult(Result.Loading, Result::SuccessFromDB, Result::Failure)
}
