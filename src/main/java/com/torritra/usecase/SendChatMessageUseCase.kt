/*
 * Sends one chat message through ApiService and wraps the reply into its own Result type, with no
 * local storage and no network check.
 */
package com.torritra.usecase

import com.torritra.extensions.asResult
import com.torritra.models.chat.SendMessageRequest
import com.torritra.models.chat.SendMessageResponse
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.network.ApiService
import io.reactivex.Observable
import javax.inject.Inject

class SendChatMessageUseCase @Inject constructor(private val apiService: ApiService) {

    sealed class Result {
        object Loading : Result()
        /**
         * Success keeps the whole CommonResponse envelope of the sent message, not only its data.
         */
        data class Success(val sendMessageResponse: CommonResponse<SendMessageResponse>) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    fun sendChatMessage(request: Request<SendMessageRequest>): Observable<Result> =
        apiService.sendChatMessage(request).asResult(Result.Loading, Result::Success, Result::Failure)
}
