/*
 * Wraps the attendees call as a Result stream: Loading, then Success or Failure, in that order and
 * ending normally. apiType passes straight through to the query parameter.
 */
package com.torritra.usecase

import com.torritra.extensions.asResult
import com.torritra.models.chat.AttendeeRequest
import com.torritra.models.chat.AttendeeResponse
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.network.ApiService
import io.reactivex.Observable
import javax.inject.Inject

class AttendeeUseCase @Inject constructor(private val apiService: ApiService) {

    sealed class Result {
        object Loading : Result()
        data class Success(val attendeeResponse: CommonResponse<AttendeeResponse>) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    /**
     * Each subscription sends a new request and emits Loading again.
     */
    fun getAttendees(request: Request<AttendeeRequest>, apiType: Int): Observable<Result> =
        apiService.getAttendees(request, apiType).asResult(Result.Loading, Result::Success, Result::Failure)
}
