/*
 * Runs the delete-chat call as Loading, then Success or Failure. Nothing is sent until the
 * Observable is subscribed, and each new subscription sends the delete again.
 */
package com.torritra.usecase

import com.torritra.extensions.asResult
import com.torritra.models.chat.DeleteChatRequest
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.network.ApiService
import io.reactivex.Observable
import javax.inject.Inject

class DeleteChatUseCase @Inject constructor(private val apiService: ApiService) {

    sealed class Result {
        object Loading : Result()
        data class Success(val deleteChatResponse: CommonResponse<Any>) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    fun deleteChat(request: Request<DeleteChatRequest>): Observable<Result> =
        apiService.deleteChat(request).asResult(Result.Loading, Result::Success, Result::Failure)
}
