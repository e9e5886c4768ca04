/*
 * Serves session filter lists from ApiService when online, or from LocalStore's SESSION_FILTER
 * slot when offline, keyed by the filter type. The online path stores nothing, so a response must
 * first be given to insertSessions for the offline read to find it.
 */
package com.torritra.usecase

import com.torritra.database.LocalStore
import com.torritra.extensions.asResult
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.session.SessionFilterRequest
import com.torritra.models.session.SessionFilterResponse
import com.torritra.network.ApiService
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject

class SessionFilterUseCase @Inject constructor(
    private val apiService: ApiService,
    private val localStore: LocalStore
) {

    sealed class Result {
        object Loading : Result()
        data class Success(val sessionFilterResponse: CommonResponse<SessionFilterResponse>) : Result()
        /**
         * SuccessFromDB holds the bare stored response, while Success holds the network envelope.
         */
        data class SuccessFromDB(val sessionFilterResponse: SessionFilterResponse) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    /**
     * Without a network this answers the filter list last stored for the request's type.
     */
    fun getSessions(hasNetwork: Boolean, request: Request<SessionFilterRequest>): Observable<Result> =
        if (hasNetwork) {
            apiService.getSessionFilters(request)
                .asResult(Result.Loading, Result::Success, Result::Failure)
        } else {
            localStore.load(
                LocalStore.SESSION_FILTER,
                request.payload?.data?.type.orEmpty(),
                SessionFilterResponse::class.java
            ).asResult(Result.Loading, Result::SuccessFromDB, Result::Failure)
        }

    fun insertSessions(sessionFilterResponse: SessionFilterResponse): Completable =
        localStore.save(LocalStore.SESSION_FILTER, sessionFilterResponse.type.orEmpty(), sessionFilterResponse)
}
