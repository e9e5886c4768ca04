/*
 * Sends a chat message through its use case and maps the resulting Loading, Success and Failure
 * events into LiveData for the UI. bound subscribes on the IO scheduler and handles results on the
 * main thread. The subscription is held in a CompositeDisposable that unbound or onCleared clears,
 * cancelling any send still in flight.
 */
package com.torritra.viewmodels.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.torritra.extensions.addToComposite
import com.torritra.models.chat.SendMessageRequest
import com.torritra.models.chat.SendMessageResponse
import com.torritra.models.common.Request
import com.torritra.models.error.Error
import com.torritra.usecase.SendChatMessageUseCase
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SendMessagesViewModel constructor(
    private val sendMessagesUseCase: SendChatMessageUseCase
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val progressVisible = MutableLiveData<Boolean>()
    val sendChatMessageResponse = MutableLiveData<SendMessageResponse>()
    val showErrorGettingData = MutableLiveData<Error>()

    fun bound(
        sendMessageRequestData: Request<SendMessageRequest>
    ) {
        // Each call adds another subscription without cancelling earlier ones, so sending twice
        // yields two independent results.
        sendMessagesUseCase.sendChatMessage(sendMessageRequestData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> handleResult(result) }
            .addToComposite(disposables)

    }

    private fun handleResult(result: SendChatMessageUseCase.Result) {
        when (result) {
            is SendChatMessageUseCase.Result.Loading -> {
                progressVisible.value = true
            }
            is SendChatMessageUseCase.Result.Success -> {
                // A response without a success part sets the LiveData to null.
                sendChatMessageResponse.value = result.sendMessageResponse.success?.data
            }
            is SendChatMessageUseCase.Result.Failure -> {
                val error = Error()
                // HTTP errors carry their status code as text, so a 500 gives "500". Other
                // Exceptions carry only their message, and a non-Exception Throwable produces an
                // Error with its fields left as constructed.
                if (result.throwable is HttpException) {
                    error.code = result.throwable.code().toString()
                    error.message = result.throwable.message()
                } else if (result.throwable is Exception) {
                    error.code = ""
                    error.message = result.throwable.message
                }
                showErrorGettingData.value = error
            }
        }
    }

    fun unbound() {
        disposables.clear()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
