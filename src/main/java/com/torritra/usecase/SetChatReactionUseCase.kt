/*
 * Sends one chat reaction through ApiService and wraps the reply into its own Result type, with no
 * local storage and no network check.
 */
package com.torritra.usecase

import com.torritra.extensions.asResult
import com.torritra.models.chat.SetReactionRequest
import com.torritra.models.chat.SetReactionResponse
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.network.ApiService
import io.reactivex.Observable
import javax.inject.Inject

class SetChatReactionUseCase @Inject constructor(private val apiService: ApiService) {

    sealed class Result {
        object Loading : Result()
        /**
         * The reply data is a list of SetReactionResponse entries rather than a single one.
         */
        data class Success(val setReactionResponse: CommonResponse<List<SetReactionResponse>>) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    fun setReaction(request: Request<SetReactionRequest>): Observable<Result> =
        apiService.setReaction(request).asResult(Result.Loading, Result::Success, Result::Failure)
}
