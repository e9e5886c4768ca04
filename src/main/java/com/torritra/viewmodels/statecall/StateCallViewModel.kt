/*
 * Runs the state call off the main thread and turns each result into LiveData. Success posts the
 * whole response, failure posts an Error with a code and message, and loading posts nothing. Each
 * bound call adds a subscription to one CompositeDisposable, which both unbound and onCleared
 * clear.
 */
package com.torritra.viewmodels.statecall

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.torritra.extensions.addToComposite
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.error.Error
import com.torritra.models.statecall.StateCallRequest
import com.torritra.models.statecall.StateCallResponse
import com.torritra.usecase.StateCallUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Holds the event's settings from the state call, and the failure of that call, as LiveData.
 */
@HiltViewModel
class StateCallViewModel @Inject constructor(private val stateCallUseCase: StateCallUseCase) :
    ViewModel() {

    private val disposables = CompositeDisposable()
    private val stateCallResponse = MutableLiveData<CommonResponse<StateCallResponse>>()
    private val showErrorGettingUser = MutableLiveData<Error>()

    fun getStateCallResponse(): LiveData<CommonResponse<StateCallResponse>> = stateCallResponse

    fun getShowErrorGettingUser(): LiveData<Error> = showErrorGettingUser

    /**
     * Calling again does not cancel an earlier call. Each subscription runs on, and its results
     * are handled as they arrive.
     */
    fun bound(hasNetwork: Boolean, eventId: Int, stateCallRequest: Request<StateCallRequest>) {
        stateCallUseCase.getStateCall(hasNetwork, eventId, stateCallRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> handleResult(result) }
            .addToComposite(disposables)
    }

    private fun handleResult(result: StateCallUseCase.Result) {
        when (result) {
            is StateCallUseCase.Result.Loading -> {}
            is StateCallUseCase.Result.Success -> {
                // The whole response is posted, so the observer can tell an error answer apart.
                stateCallResponse.value = result.stateCallResponse
            }
            is StateCallUseCase.Result.Failure -> {
                val error = Error()
                // An HTTP failure gives the status and reason: a 404 reply yields code "404" and
                // message "Not Found". Any other Exception gives an empty code and its own
                // message.
                if (result.throwable is HttpException) {
                    error.code = result.throwable.code().toString()
                    error.message = result.throwable.message()
                } else if (result.throwable is Exception) {
                    error.code = ""
                    error.message = result.throwable.message
                }
                showErrorGettingUser.value = error
            }
        }
    }

    fun unbound() {
        // clear, unlike dispose, leaves the composite usable, so bound can be called again after
        // unbound.
        disposables.clear()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
