/*
 * Sends an analytics call through AnalyticsUseCase and maps each emitted Result onto LiveData.
 * bound starts the stream and passes every Result to handleResult, which publishes the success
 * data, an Error, or the progress flag. unbound and onCleared both clear disposables, so a caller
 * can stop the call before the ViewModel is destroyed and bind again later.
 */
package com.torritra.viewmodels.analytics

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torritra.extensions.addToComposite
import com.torritra.models.analytics.AnalyticsRequest
import com.torritra.models.common.Request
import com.torritra.models.error.Error
import com.torritra.usecase.AnalyticsUseCase
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class  AnalyticsViewModel(private val analyticsUseCase: AnalyticsUseCase) :
    ViewModel() {

    private val disposables: CompositeDisposable = CompositeDisposable()
    private val progressVisible = MutableLiveData<Boolean>()
    val showErrorGettingData = MutableLiveData<Error>()
    val analyticsResponse = MutableLiveData<AnalyticsRequest>()

    fun bound(analyticsRequestData: Request<AnalyticsRequest>){
        // Subscribed on Schedulers.io() and observed on the main thread, since the LiveData
        // setters in handleResult must run there.
        val disposable = analyticsUseCase.makeAnalyticsCall(analyticsRequestData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleResult(it)
            }

        disposable.addToComposite(disposables)
    }

    private fun handleResult(result: AnalyticsUseCase.Result) {
        when (result) {
            is AnalyticsUseCase.Result.Success ->
                analyticsResponse.value = result.analyticsResponse.success?.data

            is AnalyticsUseCase.Result.Failure ->{
                val error = Error()
                // HTTP failures carry their status code as a string, such as "500", and the status
                // message; other Exceptions get an empty code and their own message.
                when (result.throwable) {
                    is HttpException -> {
                        error.code = result.throwable.code().toString()
                        error.message = result.throwable.message()
                    }
                    is Exception -> {
                        error.code = ""
                        error.message = result.throwable.message
                    }
                }

                showErrorGettingData.value = error
            }

            is AnalyticsUseCase.Result.Loading -> {
                progressVisible.value = true
            }
        }
    }

    fun unbound() {
        // clear() rather than dispose() keeps the composite usable for a later bound call.
        disposables.clear()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
