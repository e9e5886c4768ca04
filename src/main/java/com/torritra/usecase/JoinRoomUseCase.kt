/*
 * Joins rooms, reads their live users and stores a joined room for offline use. Both calls are
 * mapped to Loading, then Success or Failure; only joining is checked against the network flag,
 * and storing goes through LocalStore under its joined-room kind.
 */
package com.torritra.usecase

import com.torritra.database.LocalStore
import com.torritra.extensions.asResult
import com.torritra.extensions.requireNetwork
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.joinroom.JoinRoomRequest
import com.torritra.models.joinroom.JoinRoomResponse
import com.torritra.network.ApiService
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject

class JoinRoomUseCase @Inject constructor(
    private val apiService: ApiService,
    private val localStore: LocalStore
) {

    sealed class Result {
        object Loading : Result()
        data class Success(val roomResponse: CommonResponse<JoinRoomResponse>) : Result()
        data class Failure(val throwable: Throwable) : Result()
    }

    /**
     * With hasNetwork false the request Observable is never subscribed, so subscribers see
     * Loading, then Failure with an IOException, and nothing is sent.
     */
    fun getJoinRoom(hasNetwork: Boolean, request: Request<JoinRoomRequest>): Observable<Result> =
        apiService.getJoinRoom(request).requireNetwork(hasNetwork)
            .asResult(Result.Loading, Result::Success, Result::Failure)

    fun getRoomLiveUser(request: Request<JoinRoomRequest>): Observable<Result> =
        apiService.getRoomLiveUser(request).asResult(Result.Loading, Result::Success, Result::Failure)

    /**
     * A null roomId falls back through orEmpty, so all such responses share one key and replace
     * each other; the write runs only when the Completable is subscribed.
     */
    fun insertRoomData(joinRoomResponse: JoinRoomResponse): Completable =
        localStore.save(LocalStore.JOINED_ROOM, joinRoomResponse.roomId.orEmpty(), joinRoomResponse)
}
