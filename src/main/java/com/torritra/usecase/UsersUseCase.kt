/*
 * Fetches users through ApiService for the given request and wraps the reply into its own Result
 * type, with no local storage and no network check.
 */
package com.torritra.usecase

import com.torritra.extensions.asResult
import com.torritra.models.chat.UsersRequest
import com.torritra.models.chat.UsersResponse
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.network.ApiService
import io.reactivex.Observable
import javax.inject.Inject

class UsersUseCase @Inject constructor(private val apiService: ApiService) {

    sealed class Result {
        object Loading : Result()
        /**
         * Success keeps the whole CommonResponse envelope around UsersResponse.
         */
        data class Success(val usersResponse: CommonResponse<UsersResponse>) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    fun getUsers(request: Request<UsersRequest>): Observable<Result> =
        apiService.getUsers(request).asResult(Result.Loading, Result::Success, Result::Failure)
}
