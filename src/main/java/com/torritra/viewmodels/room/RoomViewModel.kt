/*
 * Runs room listing, join-room validation, join and live-user requests off the main thread, and
 * turns each use-case Result into LiveData values for the UI to observe. Each public entry method
 * subscribes on the io scheduler, delivers on the main thread, and hands every Result to one
 * private handler. That handler maps Loading to progressVisible, success to a response LiveData
 * and failure to an Error LiveData. Error-free live-room and join responses are also stored
 * through the use cases, and request subscriptions share one CompositeDisposable that unbound and
 * onCleared clear.
 */
package com.torritra.viewmodels.room

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torritra.extensions.addToComposite
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Success
import com.torritra.models.error.Error
import com.torritra.models.joinroom.JoinRoomRequest
import com.torritra.models.joinroom.JoinRoomResponse
import com.torritra.models.joinroom.JoinRoomValidationResponse
import com.torritra.models.common.Request
import com.torritra.models.roomresponse.RoomRequest
import com.torritra.models.roomresponse.RoomResponse
import com.torritra.usecase.JoinRoomUseCase
import com.torritra.usecase.JoinRoomValidationUseCase
import com.torritra.usecase.RoomUseCase
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RoomViewModel(private val roomUseCase: RoomUseCase,
                    private val joinRoomValidationUseCase: JoinRoomValidationUseCase,
                    private val joinRoomUseCase: JoinRoomUseCase) : ViewModel() {

    /**
     * Holds the request subscriptions. clear() disposes them but leaves the container usable, so
     * bound and the other request methods can be called again after unbound.
     */
    private val disposables = CompositeDisposable()

    val progressVisible = MutableLiveData<Boolean>()
    val joinRoomValidationResponse = MutableLiveData<CommonResponse<JoinRoomValidationResponse>>()
    val joinRoomResponse = MutableLiveData<CommonResponse<JoinRoomResponse>>()
    val roomLiveUserResponse = MutableLiveData<CommonResponse<JoinRoomResponse>>()
    val roomLiveResponse = MutableLiveData<CommonResponse<RoomResponse>>()
    val roomResponse = MutableLiveData<CommonResponse<RoomResponse>>()
    val showLiveErrorGettingUser = MutableLiveData<Error>()
    val showLiveErrorGettingLiveUser = MutableLiveData<Error>()
    val showLiveErrorGettingJoinRoom = MutableLiveData<Error>()
    val showErrorGettingUser = MutableLiveData<Error>()
    val showErrorGettingJoinRoomValidation = MutableLiveData<Error>()

    fun bound(hasNetwork : Boolean, roomRequest: Request<RoomRequest>) {

        // showLive in the payload data picks the handler. It is compared to "YES" ignoring case,
        // so "yes" or "Yes" sends results to handleResult (roomLiveResponse, with storing), and
        // any other value, such as "NO", goes to handleRoomResponse (roomResponse). payload and
        // its data must be non-null, or the !! throws inside the subscriber on the main thread.
        roomUseCase.getRooms(hasNetwork, roomRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    if (roomRequest.payload!!.data!!.showLive.equals("YES",true)) {
                        handleResult(result)
                    } else {
                        handleRoomResponse(result)
                    }
                }
                .addToComposite(disposables)
    }

    fun joinRoomValidation(roomRequest: Request<JoinRoomRequest>) {
            joinRoomValidationUseCase.getJoinRoomValidation(roomRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    handleJoinRoomValidationResult(result)
                }
                .addToComposite(disposables)
    }

    fun joinRoom(hasNetwork: Boolean, roomRequest: Request<JoinRoomRequest>) {
        joinRoomUseCase.getJoinRoom(hasNetwork, roomRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                handleJoinRoomResult(result)
            }
            .addToComposite(disposables)
    }

    /**
     * Calls the same use case as joinRoom but routes results to roomLiveUserResponse and
     * showLiveErrorGettingLiveUser, so a screen can observe this call apart from joinRoom.
     */
    fun roomLiveUser(hasNetwork: Boolean, roomRequest: Request<JoinRoomRequest>) {
        joinRoomUseCase.getRoomLiveUser(roomRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                handleRoomLiveUserResult(result)
            }
            .addToComposite(disposables)
    }

    private fun handleRoomResponse(result: RoomUseCase.Result) {
        when (result) {

            is RoomUseCase.Result.Loading -> {
                progressVisible.value = true
            }

            is RoomUseCase.Result.Success -> {
                roomResponse.value = result.roomResponse
            }

            is RoomUseCase.Result.SuccessFromDB -> {
                // SuccessFromDB carries a bare RoomResponse. It is wrapped in a new CommonResponse
                // with success.data set, so observers of roomResponse get the same shape as for a
                // network result.
                val response = CommonResponse<RoomResponse>()
                Success<RoomResponse>().apply {
                    this.data = result.roomResponse
                    response.success = this
                }
                roomResponse.value = response
            }


            is RoomUseCase.Result.Failure -> {
                val e = Error()

                // If the throwable is not an HttpException, the cast throws ClassCastException,
                // which is caught, and e is posted with code and message as Error() left them. For
                // an HttpException with status 404, code becomes "404" and message becomes the
                // HTTP status message.
                try {
                    e.code = (result.throwable as HttpException).code().toString()
                    e.message = (result.throwable as HttpException).message()
                } catch (ex: Exception) {
                }

                showErrorGettingUser.value = e
            }
        }
    }

    private fun handleResult(result: RoomUseCase.Result) {
        when (result) {

            is RoomUseCase.Result.Loading -> {
                progressVisible.value = true
            }

            is RoomUseCase.Result.Success -> {
                // Only a response with no error is stored, and success?.data!! then requires both
                // success and its data to be present. The response is posted whether or not it
                // carried an error, so observers must check error themselves.
                if (result.roomResponse.error == null) {
                    insert(result.roomResponse.success?.data!!)
                }

                roomLiveResponse.value = result.roomResponse
            }

            is RoomUseCase.Result.SuccessFromDB -> {
                val response = CommonResponse<RoomResponse>()
                Success<RoomResponse>().apply {
                    this.data = result.roomResponse
                    response.success = this
                }
                roomLiveResponse.value = response
            }


            is RoomUseCase.Result.Failure -> {
                val e = Error()

                try {
                    // Same mapping as in handleRoomResponse, but the error goes to
                    // showLiveErrorGettingUser, so live and non-live failures reach separate
                    // observers.
                    e.code = (result.throwable as HttpException).code().toString()
                    e.message = (result.throwable as HttpException).message()
                } catch (ex: Exception) {
                }

                showLiveErrorGettingUser.value = e
            }
        }
    }


    private fun handleJoinRoomValidationResult(result: JoinRoomValidationUseCase.Result) {
        when (result) {

            is JoinRoomValidationUseCase.Result.Loading -> {
                progressVisible.value = true
            }

            is JoinRoomValidationUseCase.Result.Success -> {
                // The validation response is posted as received, including one that carries an
                // error; nothing is stored for this call.
                joinRoomValidationResponse.value = result.roomResponse
            }

            is JoinRoomValidationUseCase.Result.Failure -> {
                val e = Error()
                try {
                    e.code = (result.throwable as HttpException).code().toString()
                    e.message = (result.throwable as HttpException).message()
                } catch (ex: Exception) {
                }
                showErrorGettingJoinRoomValidation.value = e
            }
        }
    }

    private fun handleJoinRoomResult(result: JoinRoomUseCase.Result) {
        when (result) {

            is JoinRoomUseCase.Result.Loading -> {
                progressVisible.value = true
            }

            is JoinRoomUseCase.Result.Success -> {
                // Storing starts before joinRoomResponse is set, but it runs on the io scheduler,
                // so observers may see the response before the store finishes.
                if (result.roomResponse.error == null) {
                    insertRoomData(result.roomResponse.success?.data!!)
                }


                joinRoomResponse.value = result.roomResponse
            }



            is JoinRoomUseCase.Result.Failure -> {
                val e = Error()

                try {
                    e.code = (result.throwable as HttpException).code().toString()
                    e.message = (result.throwable as HttpException).message()
                } catch (ex: Exception) {
                }

                showLiveErrorGettingJoinRoom.value = e
            }
        }
    }

    private fun handleRoomLiveUserResult(result: JoinRoomUseCase.Result) {
        when (result) {

            is JoinRoomUseCase.Result.Loading -> {
                progressVisible.value = true
            }

            is JoinRoomUseCase.Result.Success -> {
                if (result.roomResponse.error == null) {
                    // Same storing rule as handleJoinRoomResult: an error-free response must have
                    // success and data present, or the !! throws.
                    insertRoomData(result.roomResponse.success?.data!!)
                }

                roomLiveUserResponse.value = result.roomResponse
            }



            is JoinRoomUseCase.Result.Failure -> {
                val e = Error()

                try {
                    e.code = (result.throwable as HttpException).code().toString()
                    e.message = (result.throwable as HttpException).message()
                } catch (ex: Exception) {
                }

                showLiveErrorGettingLiveUser.value = e
            }
        }
    }

    /**
     * This subscription is not added to disposables, so unbound() does not cancel a store already
     * in progress. A store that fails is dropped.
     */
    private fun insert(data: RoomResponse) {
        roomUseCase.insertRoom(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {})
    }

    /**
     * Same fire-and-forget pattern as insert: the subscription is not kept in disposables and both
     * callbacks are empty.
     */
    private fun insertRoomData(data: JoinRoomResponse) {
        joinRoomUseCase.insertRoomData(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {})
    }

    fun unbound() {
        // Cancels in-flight requests so their handlers post nothing further; stores already
        // started by insert or insertRoomData keep running.
        disposables.clear()
    }

    override fun onCleared() {
        // The framework calls this when the ViewModel is finished, so requests still pending are
        // cancelled even if unbound was never called.
        super.onCleared()
        disposables.clear()
    }
}
