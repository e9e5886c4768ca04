/*
 * Delivers chat messages as Loading followed by one Success holding the raw CommonResponse, or one
 * Failure when the request, the HTTP status or the parsing fails. Reading success.data and its
 * nullable list is left to the subscriber.
 */
package com.torritra.usecase

import com.torritra.extensions.asResult
import com.torritra.models.chat.ChatMessagesRequest
import com.torritra.models.chat.ChatMessagesResponse
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.network.ApiService
import io.reactivex.Observable
import javax.inject.Inject

class ChatMessagesUseCase @Inject constructor(private val apiService: ApiService) {

    sealed class Result {
        object Loading : Result()
        data class Success(val chatMessagesResponse: CommonResponse<ChatMessagesResponse>) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    fun getChatMessages(request: Request<ChatMessagesRequest>): Observable<Result> =
        apiService.getChatMessages(request).asResult(Result.Loading, Result::Success, Result::Failure)
}
