/*
 * Fetches briefcase notes through ApiService for the given request and wraps the reply into its
 * own Result type, with no local storage and no network check.
 */
package com.torritra.usecase.profile

import com.torritra.extensions.asResult
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.profile.BriefcaseNoteRequest
import com.torritra.models.profile.BriefcaseNoteResponse
import com.torritra.network.ApiService
import io.reactivex.Observable
import javax.inject.Inject

class BriefcaseNoteUseCase @Inject constructor(private val apiService: ApiService) {

    sealed class Result {
        object Loading : Result()
        /**
         * Success keeps the whole CommonResponse envelope, so callers read the notes from its
         * success data.
         */
        data class Success(val briefcaseNoteResponse: CommonResponse<BriefcaseNoteResponse>) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    fun getBriefcaseNotes(request: Request<BriefcaseNoteRequest>): Observable<Result> =
        apiService.getBriefcaseNotes(request).asResult(Result.Loading, Result::Success, Result::Failure)
}
