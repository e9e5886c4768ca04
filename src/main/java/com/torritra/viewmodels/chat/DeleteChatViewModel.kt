/*
 * Runs two chat deletion requests through their use cases and turns each stream of Loading,
 * Success and Failure results into LiveData values for the UI. Each bound call subscribes on the
 * IO scheduler, handles results on the main thread, and adds its subscription to one shared
 * CompositeDisposable. Because of that, unbound or onCleared cancels every pending request of both
 * kinds at once. Successes go to a separate LiveData per request type. Failures from either
 * request are mapped to one Error and posted to the same showErrorGettingData, so an observer
 * cannot tell from that value which request failed.
 */
package com.torritra.viewmodels.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.torritra.extensions.addToComposite
import com.torritra.models.chat.DeleteChatDataRequest
import com.torritra.models.chat.DeleteChatRequest
import com.torritra.models.common.Request
import com.torritra.models.error.Error
import com.torritra.usecase.DeleteChatDataUseCase
import com.torritra.usecase.DeleteChatUseCase
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DeleteChatViewModel constructor(
    private val deleteChatUseCase: DeleteChatUseCase,
    private val deleteChatDataUseCase: DeleteChatDataUseCase
) : ViewModel() {

    /**
     * Shared by both request kinds. Clearing disposes every subscription it holds but leaves the
     * container usable, so bound calls made after unbound still register.
     */
    private val disposables = CompositeDisposable()
    private val progressVisible = MutableLiveData<Boolean>()
    val deleteChatResponse = MutableLiveData<Any>()
    val deleteChatDataResponse = MutableLiveData<Any>()
    val showErrorGettingData = MutableLiveData<Error>()

    fun boundDeleteChat(deleteChatRequest: Request<DeleteChatRequest>) {
        // Results are moved to the main thread before handling because the handlers assign
        // LiveData.value, which must be set on the main thread. Each call starts a new
        // subscription while earlier ones keep running, so results arrive in completion order.
        deleteChatUseCase.deleteChat(deleteChatRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> handleResultDeleteChat(result) }
            .addToComposite(disposables)
    }

    private fun handleResultDeleteChat(result: DeleteChatUseCase.Result) {
        when (result) {
            is DeleteChatUseCase.Result.Loading -> {
                progressVisible.value = true
            }
            is DeleteChatUseCase.Result.Success -> {
                // If the response has no success part, the LiveData is set to null and observers
                // receive null.
                deleteChatResponse.value = result.deleteChatResponse.success?.data
            }
            is DeleteChatUseCase.Result.Failure -> {
                val error = Error()
                // An HTTP failure keeps its status as text, so a 404 response gives code "404".
                // Any other Exception keeps only its message, and a Throwable that is not an
                // Exception leaves the new Error as constructed.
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

    fun boundDeleteChatData(deleteChatDataRequest: Request<DeleteChatDataRequest>) {
        deleteChatDataUseCase.deleteChatData(deleteChatDataRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> handleResultDeleteChatData(result) }
            .addToComposite(disposables)
    }

    private fun handleResultDeleteChatData(result: DeleteChatDataUseCase.Result) {
        when (result) {
            is DeleteChatDataUseCase.Result.Loading -> {
                progressVisible.value = true
            }
            is DeleteChatDataUseCase.Result.Success -> {
                deleteChatDataResponse.value = result.deleteChatDataResponse.success?.data
            }
            is DeleteChatDataUseCase.Result.Failure -> {
                val error = Error()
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

    /**
     * Cancels pending requests from both bound methods without waiting for onCleared.
     */
    fun unbound() {
        disposables.clear()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
