/*
 * Loads one session's detail through SessionDetailUseCase and turns each emitted Result into
 * LiveData updates for the screen. bound() subscribes on the io scheduler and delivers results on
 * the main thread, so handleResult() can set LiveData values directly. Network and cached
 * successes both end up in sessionDetailResponse as a CommonResponse, and failures become an Error
 * in showErrorGettingUser. Each subscription is handed to addToComposite with disposables, and
 * unbound() or onCleared() clears that composite.
 */
package com.torritra.viewmodels.session

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torritra.extensions.addToComposite
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.common.Success
import com.torritra.models.error.Error
import com.torritra.models.session.SessionDetailRequest
import com.torritra.models.session.SessionDetailResponse
import com.torritra.usecase.SessionDetailUseCase
import com.torritra.usecase.SessionDetailUseCase.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

class SessionDetailViewModel(private val sessionDetailUseCase: SessionDetailUseCase) : ViewModel() {

    private val disposables = CompositeDisposable()

    /**
     * Set to true on each Loading result; nothing in this class sets it to any other value.
     */
    val progressVisible = MutableLiveData<Boolean>()
    val sessionDetailResponse = MutableLiveData<CommonResponse<SessionDetailResponse>>()
    val showErrorGettingUser = MutableLiveData<Error>()

    fun bound(hasNetwork: Boolean, sessionDetailRequest: Request<SessionDetailRequest>) {
        // Every call opens a new subscription. Calling bound() twice without unbound() leaves both
        // subscriptions writing into the same LiveData.
        sessionDetailUseCase.getSessionsDetail(hasNetwork, sessionDetailRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{result -> handleResult(result)}
                .addToComposite(disposables)
    }

    private fun handleResult(result: SessionDetailUseCase.Result) {
        when (result) {
            is Result.Loading -> progressVisible.value = true
            is Result.Success -> sessionDetailResponse.value = result.sessionDetailResponse
            is Result.SuccessFromDB -> {
                // Cached data arrives as a bare SessionDetailResponse. Wrapping it in a
                // CommonResponse with only success set lets observers read network and cached
                // results through the same success.data path.
                val sessionDetailResponseCommonResponse: CommonResponse<SessionDetailResponse> = CommonResponse()
                val success: Success<SessionDetailResponse> = Success()
                success.data = result.sessionDetailResponse
                sessionDetailResponseCommonResponse.success = success
                this.sessionDetailResponse.value = sessionDetailResponseCommonResponse
            }
            is Result.Failure -> {
                val e = Error()
                try {
                    // An HttpException of the Rx adapter gives its status and message. Any other
                    // throwable fails the cast and is posted with an empty code and its own message.
                    e.code = (result.throwable as HttpException).code().toString()
                    e.message = (result.throwable as HttpException).message()
                } catch(ignored: Exception) {
                    // This is reached through the failed cast. For example, an IOException with
                    // message "timeout" is posted with code "" and message "timeout".
                    e.code = ""
                    e.message = result.throwable.message
                }
                showErrorGettingUser.value = e
            }
        }
    }

    fun unbound() {
        // clear() disposes the current subscriptions but leaves the composite usable, so bound()
        // can be called again later.
        disposables.clear()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
