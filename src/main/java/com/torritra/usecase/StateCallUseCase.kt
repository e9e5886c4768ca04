/*
 * Fetches the event's state through ApiService for the given eventId, passing the hasNetwork flag
 * to requireNetwork instead of branching to a local store.
 */
package com.torritra.usecase

import com.torritra.extensions.asResult
import com.torritra.extensions.requireNetwork
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.statecall.StateCallRequest
import com.torritra.models.statecall.StateCallResponse
import com.torritra.network.ApiService
import io.reactivex.Observable
import javax.inject.Inject

class StateCallUseCase @Inject constructor(private val apiService: ApiService) {

    sealed class Result {
        object Loading : Result()
        data class Success(val stateCallResponse: CommonResponse<StateCallResponse>) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    fun getStateCall(
        hasNetwork: Boolean,
        eventId: Int,
        request: Request<StateCallRequest>
    ): Observable<Result> = apiService.getStateCall(eventId, request)
        .requireNetwork(hasNetwork)
        .asResult(Result.Loading, Result::Success, Result::Failure)
}
