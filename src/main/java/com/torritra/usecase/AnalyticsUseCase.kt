/*
 * Turns the analytics call into a stream of Result: Loading first, then Success with the full
 * CommonResponse or Failure with the error, so subscribers never get onError from the call. An
 * error object inside a 2xx answer still arrives as Success.
 */
package com.torritra.usecase

import com.torritra.extensions.asResult
import com.torritra.models.analytics.AnalyticsRequest
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.network.ApiService
import io.reactivex.Observable
import javax.inject.Inject

class AnalyticsUseCase @Inject constructor(private val apiService: ApiService) {

    sealed class Result {
        object Loading : Result()
        data class Success(val analyticsResponse: CommonResponse<AnalyticsRequest>) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    fun makeAnalyticsCall(request: Request<AnalyticsRequest>): Observable<Result> =
        apiService.makeAnalyticsCall(request).asResult(Result.Loading, Result::Success, Result::Failure)
}
