/*
 * Submits a reaction on a chat through its use case and publishes the outcome as LiveData: the
 * list returned on success, or an Error on failure. The work runs on the IO scheduler, and results
 * are delivered on the main thread, where LiveData.value may be set. The subscription lives in a
 * CompositeDisposable that unbound or onCleared clears.
 */
package com.torritra.viewmodels.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.torritra.extensions.addToComposite
import com.torritra.models.chat.SetReactionRequest
import com.torritra.models.chat.SetReactionResponse
import com.torritra.models.common.Request
import com.torritra.models.error.Error
import com.torritra.usecase.SetChatReactionUseCase
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SetReactionViewModel  constructor(
    private val setChatReactionUseCase: SetChatReactionUseCase
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val progressVisible = MutableLiveData<Boolean>()
    /**
     * Holds the list carried in the success payload, and is set to null when the response has no
     * success part.
     */
    val setReactionResponse = MutableLiveData<List<SetReactionResponse>>()
    val showErrorGettingData = MutableLiveData<Error>()

    fun bound(
        setReactionRequestData: Request<SetReactionRequest>
    ) {
        setChatReactionUseCase.setReaction(setReactionRequestData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> handleResult(result) }
            .addToComposite(disposables)

    }

    /**
     * Loading only raises the private progress flag, while Success and Failure each post one
     * LiveData value.
     */
    private fun handleResult(result: SetChatReactionUseCase.Result) {
        when (result) {
            is SetChatReactionUseCase.Result.Loading -> {
                progressVisible.value = true
            }
            is SetChatReactionUseCase.Result.Success -> {
                setReactionResponse.value = result.setReactionResponse.success?.data
            }
            is SetChatReactionUseCase.Result.Failure -> {
                val error = Error()
                // An HTTP status such as 403 becomes code "403" with the HTTP reason message.
                // Other Exceptions keep only their message.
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
