/*
 * Sends one briefcase file action through ApiService and wraps the reply into its own Result type,
 * with no local storage and no network check.
 */
package com.torritra.usecase.profile

import com.torritra.extensions.asResult
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.profile.BriefcaseActionRequest
import com.torritra.models.profile.BriefcaseActionResponse
import com.torritra.network.ApiService
import io.reactivex.Observable
import javax.inject.Inject

class FileActionUseCase @Inject constructor(private val apiService: ApiService) {

    sealed class Result {
        object Loading : Result()
        /**
         * Success keeps the whole CommonResponse envelope around BriefcaseActionResponse, not only
         * its data.
         */
        data class Success(val briefcaseFileActionResponse: CommonResponse<BriefcaseActionResponse>) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    fun fileAction(request: Request<BriefcaseActionRequest>): Observable<Result> =
        apiService.fileAction(request).asResult(Result.Loading, Result::Success, Result::Failure)
}
