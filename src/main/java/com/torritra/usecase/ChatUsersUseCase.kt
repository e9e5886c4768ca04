/*
 * Maps the chat-users call to Loading, then Success or Failure; a transport, HTTP or parsing error
 * becomes a Failure value instead of an onError signal, so subscribers handle errors as values.
 */
package com.torritra.usecase

import com.torritra.extensions.asResult
import com.torritra.models.chat.ChatUserRequest
import com.torritra.models.chat.ChatUserResponse
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.network.ApiService
import io.reactivex.Observable
import javax.inject.Inject

class ChatUsersUseCase @Inject constructor(private val apiService: ApiService) {

    sealed class Result {
        object Loading : Result()
        data class Success(val chatUserResponse: CommonResponse<ChatUserResponse>) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    fun getChatUsers(request: Request<ChatUserRequest>): Observable<Result> =
        apiService.getChatUsers(request).asResult(Result.Loading, Result::Success, Result::Failure)
}
