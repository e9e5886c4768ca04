/*
 * Checks whether a room can be joined, emitting Loading, then Success or Failure. Success holds
 * the whole CommonResponse; the answer sits in success.data.canJoin as a string, and a null data
 * or missing field must be handled by the subscriber. No network flag is checked here.
 */
package com.torritra.usecase

import com.torritra.extensions.asResult
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.joinroom.JoinRoomRequest
import com.torritra.models.joinroom.JoinRoomValidationResponse
import com.torritra.network.ApiService
import io.reactivex.Observable
import javax.inject.Inject

class JoinRoomValidationUseCase @Inject constructor(private val apiService: ApiService) {

    sealed class Result {
        object Loading : Result()
        data class Success(val roomResponse: CommonResponse<JoinRoomValidationResponse>) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    fun getJoinRoomValidation(request: Request<JoinRoomRequest>): Observable<Result> =
        apiService.getJoinRoomValidation(request).asResult(Result.Loading, Result::Success, Result::Failure)
}
