/*
 * Loads session lists through SessionUseCase for three entry points, each with its own
 * subscription. bound() and boundUpComingSession() publish into sessionResponse, while
 * boundLiveSession() makes the same getSessions() call as bound() but publishes into
 * liveSessionResponse. Any network success that carries data is also written through insert(), and
 * cached results are wrapped and published. All handlers share progressVisible and
 * showErrorGettingUser, so a failure from any entry point lands in the same LiveData.
 * Subscriptions go to the shared disposables, which unbound() and onCleared() clear.
 */
package com.torritra.viewmodels.session

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torritra.extensions.addToComposite
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.common.Success
import com.torritra.models.error.Error
import com.torritra.models.session.SessionRequest
import com.torritra.models.session.SessionResponse
import com.torritra.usecase.SessionUseCase
import com.torritra.usecase.SessionUseCase.Result
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SessionViewModel(private val sessionUseCase: SessionUseCase) : ViewModel() {

    private val disposables = CompositeDisposable()

    val progressVisible = MutableLiveData<Boolean>()
    /**
     * Shared by bound() and boundUpComingSession(), so observers see whichever of the two results
     * was set last.
     */
    val sessionResponse = MutableLiveData<CommonResponse<SessionResponse>>()
    /**
     * Only boundLiveSession() writes here, which keeps live results apart from the regular and
     * upcoming lists.
     */
    val liveSessionResponse = MutableLiveData<CommonResponse<SessionResponse>>()
    /**
     * Every failure branch of both handlers posts here.
     */
    val showErrorGettingUser = MutableLiveData<Error>()

    fun bound(hasNetwork: Boolean, sessionRequest: Request<SessionRequest>) {
        sessionUseCase.getSessions(hasNetwork, sessionRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{result -> handleResult(result, "SESSION_API")}
                .addToComposite(disposables)
    }

    /**
     * This takes the same inputs and makes the same use case call as bound(). Only the handler
     * differs, and it routes results to liveSessionResponse.
     */
    fun boundLiveSession(hasNetwork: Boolean, sessionRequest: Request<SessionRequest>) {
        sessionUseCase.getSessions(hasNetwork, sessionRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{result -> handleResultForLiveSession(result, "SESSION_API")}
                .addToComposite(disposables)
    }

    /**
     * Results go through handleResult(), the same handler bound() uses, so upcoming sessions
     * replace whatever sessionResponse held.
     */
    fun boundUpComingSession(hasNetwork: Boolean, sessionRequest: Request<SessionRequest>) {
        sessionUseCase.getUpcomingSessions(hasNetwork, sessionRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{result -> handleResult(result, "UPCOMING_SESSION_API")}
                .addToComposite(disposables)
    }

    private fun handleResult(result: SessionUseCase.Result, apiType: String) {
        when (result) {
            is Result.Loading -> progressVisible.value = true
            is Result.Success -> {
                // A network response that carries data is handed to insert(), and each one is then
                // published. The store write runs independently of this result.
                result.sessionResponse.success?.data?.let { insert(it) }
                this.sessionResponse.value = result.sessionResponse
            }
            is Result.SuccessFromDB -> {
                // Cached data arrives as a bare SessionResponse. Wrapping it gives observers the
                // same success.data shape as a network result.
                val sessionResponseCommonResponse: CommonResponse<SessionResponse> = CommonResponse()
                val success: Success<SessionResponse> = Success()
                success.data = result.sessionResponse
                sessionResponseCommonResponse.success = success
                this.sessionResponse.value = sessionResponseCommonResponse
            }
            is Result.Failure -> {
                val e = Error()
                try {
                    // An HttpException gives its status and message. Other throwables fail the
                    // cast and are posted with an empty code and their own message.
                    e.code = (result.throwable as HttpException).code().toString()
                    e.message = (result.throwable as HttpException).message()
                } catch(ignored: Exception) {
                    e.code = ""
                    e.message = result.throwable.message
                }
                showErrorGettingUser.value = e
            }
        }
    }

    private fun handleResultForLiveSession(result: SessionUseCase.Result, apiType: String) {
        when (result) {
            is Result.Loading -> progressVisible.value = true
            is Result.Success -> {
                // Live results go through the same store write as regular ones, so each network
                // success with data here also triggers insert().
                result.sessionResponse.success?.data?.let { insert(it) }
                this.liveSessionResponse.value = result.sessionResponse

            }
            is Result.SuccessFromDB -> {
                val sessionResponseCommonResponse: CommonResponse<SessionResponse> = CommonResponse()
                val success: Success<SessionResponse> = Success()
                success.data = result.sessionResponse
                sessionResponseCommonResponse.success = success
                this.liveSessionResponse.value = sessionResponseCommonResponse
            }
            is Result.Failure -> {
                // This uses the same error mapping as handleResult(). For example, an HTTP 404
                // yields code "404" and the response message, while any other throwable yields
                // code "" and its own message.
                val e = Error()
                try {
                    e.code = (result.throwable as HttpException).code().toString()
                    e.message = (result.throwable as HttpException).message()
                } catch(ignored: Exception) {
                    e.code = ""
                    e.message = result.throwable.message
                }
                showErrorGettingUser.value = e
            }
        }
    }

    /**
     * The write runs on the io scheduler and is not added to disposables, so unbound() leaves it
     * running. A write that fails is dropped.
     */
    private fun insert(data:SessionResponse){

        sessionUseCase.insertSessions(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {})

    }

    fun unbound() {
        // One clear() disposes the subscriptions of all three entry points at once. No single one
        // of them can be cancelled on its own.
        disposables.clear()
    }
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
