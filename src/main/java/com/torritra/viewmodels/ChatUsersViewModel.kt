/*
 * Fetches chat users through ChatUsersUseCase and turns each emitted Result into LiveData updates.
 * boundGetChatUsers starts the stream and routes every Result to handleResultGetChatUsers, which
 * publishes data, an Error, or the progress flag. The subscription is kept in disposables until
 * onCleared clears it.
 */
package com.torritra.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torritra.extensions.addToComposite
import com.torritra.models.chat.ChatUserRequest
import com.torritra.models.chat.ChatUserResponse
import com.torritra.models.common.Request
import com.torritra.models.error.Error
import com.torritra.usecase.ChatUsersUseCase
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ChatUsersViewModel(private val chatUsersUseCase: ChatUsersUseCase) :
    ViewModel() {

    private val disposables: CompositeDisposable = CompositeDisposable()
    private val progressVisible = MutableLiveData<Boolean>()
    val showErrorGettingData = MutableLiveData<Error>()
    val chatUsersResponse = MutableLiveData<ChatUserResponse>()

    fun boundGetChatUsers(chatUserRequestData: Request<ChatUserRequest>) {
        // Work runs on Schedulers.io(), and observeOn moves delivery to the main thread, where the
        // LiveData value setters below are called.
        val disposable = chatUsersUseCase.getChatUsers(chatUserRequestData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleResultGetChatUsers(it)
            }

        disposable.addToComposite(disposables)
    }

    private fun handleResultGetChatUsers(result: ChatUsersUseCase.Result) {
        // A Success whose success field is null publishes null rather than skipping the update.
        when (result) {
            is ChatUsersUseCase.Result.Success ->
                chatUsersResponse.value = result.chatUserResponse.success?.data

            is ChatUsersUseCase.Result.Failure ->{
                val error = Error()
                // An HttpException gives its status code as text, so a 404 becomes "404", plus its
                // status message; any other Exception gets an empty code, and a Throwable that is
                // not an Exception leaves the Error as constructed.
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

            is ChatUsersUseCase.Result.Loading -> {
                progressVisible.value = true
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
