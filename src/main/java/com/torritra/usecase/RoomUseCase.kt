/*
 * Serves the room list from ApiService when online, or from LocalStore's ROOMS slot when offline,
 * and wraps either source into its own Result type. The online path stores nothing, so offline
 * data exists only after a caller has passed a response to insertRoom.
 */
package com.torritra.usecase

import com.torritra.database.LocalStore
import com.torritra.extensions.asResult
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.roomresponse.RoomRequest
import com.torritra.models.roomresponse.RoomResponse
import com.torritra.network.ApiService
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject

class RoomUseCase @Inject constructor(
    private val apiService: ApiService,
    private val localStore: LocalStore
) {

    sealed class Result {
        object Loading : Result()
        data class Success(val roomResponse: CommonResponse<RoomResponse>) : Result()
        data class SuccessFromDB(val roomResponse: RoomResponse) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    /**
     * Without a network this answers the rooms last stored by insertRoom.
     */
    fun getRooms(hasNetwork: Boolean, request: Request<RoomRequest>): Observable<Result> =
        if (hasNetwork) {
            apiService.getRooms(request).asResult(Result.Loading, Result::Success, Result::Failure)
        } else {
            // Both this load and insertRoom's save use the empty key, so the read looks in the
            // slot insertRoom writes. SuccessFromDB carries the bare RoomResponse, not the network
            // envelope.
            localStore.load(LocalStore.ROOMS, "", RoomResponse::class.java)
                .asResult(Result.Loading, Result::SuccessFromDB, Result::Failure)
        }

    fun insertRoom(roomResponse: RoomResponse): Completable =
        localStore.save(LocalStore.ROOMS, "", roomResponse)
}
