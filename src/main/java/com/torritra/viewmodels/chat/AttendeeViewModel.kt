/*
 * Loads attendees through AttendeeUseCase, passing apiType through unchanged, and publishes each
 * emitted Result on LiveData. bound starts the stream and hands every Result to handleResult,
 * which sets attendeeResponse, showErrorGettingData, or the progress flag. Subscriptions
 * accumulate in disposables until unbound or onCleared clears them.
 */
package com.torritra.viewmodels.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torritra.extensions.addToComposite
import com.torritra.models.chat.AttendeeRequest
import com.torritra.models.chat.AttendeeResponse
import com.torritra.models.common.Request
import com.torritra.models.error.Error
import com.torritra.usecase.AttendeeUseCase
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AttendeeViewModel(private val attendeeUseCase: AttendeeUseCase) :
    ViewModel() {

    private val disposables: CompositeDisposable = CompositeDisposable()
    private val progressVisible = MutableLiveData<Boolean>()
    val showErrorGettingData = MutableLiveData<Error>()
    val attendeeResponse = MutableLiveData<AttendeeResponse>()

    fun bound(attendeeRequestData: Request<AttendeeRequest>, apiType: Int) {
        // The use case call runs on the io scheduler and results arrive on the main thread, where
        // LiveData values may be set directly.
        val disposable = attendeeUseCase.getAttendees(attendeeRequestData, apiType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleResult(it)
            }

        disposable.addToComposite(disposables)
    }

    private fun handleResult(result: AttendeeUseCase.Result) {
        // Success publishes success?.data, so a missing success wrapper posts null to observers.
        when (result) {
            is AttendeeUseCase.Result.Success ->
                attendeeResponse.value = result.attendeeResponse.success?.data

            is AttendeeUseCase.Result.Failure ->{
                val error = Error()
                // Only HttpException supplies a numeric status, turned into text such as "401";
                // any other Exception leaves code empty and uses its own message.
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

            is AttendeeUseCase.Result.Loading -> {
                progressVisible.value = true
            }
        }
    }


    /**
     * Clearing disposes pending calls but leaves the composite open, so bound can be called again
     * afterwards.
     */
    fun unbound() {
        disposables.clear()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
