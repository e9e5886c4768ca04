/*
 * Fetches one session's details through ApiService when online and stores each fetched session in
 * LocalStore under SESSION by its id; offline, it reads that copy back by the asked session id.
 * SessionUseCase uses the same SESSION slot, so sessions stored by either class serve both.
 */
package com.torritra.usecase

import com.torritra.database.LocalStore
import com.torritra.extensions.asResult
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.session.SessionDetailRequest
import com.torritra.models.session.SessionDetailResponse
import com.torritra.network.ApiService
import io.reactivex.Observable
import javax.inject.Inject

class SessionDetailUseCase @Inject constructor(
    private val apiService: ApiService,
    private val localStore: LocalStore
) {

    sealed class Result {
        object Loading : Result()
        data class Success(val sessionDetailResponse: CommonResponse<SessionDetailResponse>) : Result()
        data class SuccessFromDB(val sessionDetailResponse: SessionDetailResponse) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    /**
     * A session fetched is stored; without a network the stored session with the asked id answers.
     */
    fun getSessionsDetail(hasNetwork: Boolean, request: Request<SessionDetailRequest>): Observable<Result> =
        if (hasNetwork) {
            apiService.getSessionsDetail(request)
                .doOnNext { response ->
                    response.success?.data?.let {
                        // blockingAwait holds the emitting thread until the save ends, so the copy
                        // exists before Success is passed on. A failed save is rethrown and
                        // becomes a stream error. A response lacking success or data is passed on
                        // unstored.
                        localStore.save(LocalStore.SESSION, it.id.orEmpty(), it).blockingAwait()
                    }
                }
                .asResult(Result.Loading, Result::Success, Result::Failure)
        } else {
            localStore.load(
                LocalStore.SESSION,
                request.payload?.data?.sessionId.orEmpty(),
                SessionDetailResponse::class.java
            ).asResult(Result.Loading, Result::SuccessFromDB, Result::Failure)
        }
}
