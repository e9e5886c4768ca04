/*
 * Runs the delete-data call for one chat as Loading, then Success or Failure. Success holds a
 * CommonResponse<Any> whose data is untyped; a 2xx answer carrying an error object still counts as
 * Success, so callers check error.
 */
package com.torritra.usecase

import com.torritra.extensions.asResult
import com.torritra.models.chat.DeleteChatDataRequest
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.network.ApiService
import io.reactivex.Observable
import javax.inject.Inject

class DeleteChatDataUseCase @Inject constructor(private val apiService: ApiService) {

    sealed class Result {
        object Loading : Result()
        data class Success(val deleteChatDataResponse: CommonResponse<Any>) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    fun deleteChatData(request: Request<DeleteChatDataRequest>): Observable<Result> =
        apiService.deleteChatData(request).asResult(Result.Loading, Result::Success, Result::Failure)
}
