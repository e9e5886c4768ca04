/*
 * Loads chat messages through ChatMessagesUseCase and tags each message before publishing it on
 * LiveData. bound captures the logged-in user's id in the subscriber and hands it to handleResult
 * with every Result. On success each message is marked as the user's own or not, and one with a
 * null sender is never marked, since null never equals the non-null id. Failures become an Error,
 * Loading sets the progress flag, and unbound or onCleared clear disposables.
 */
package com.torritra.viewmodels.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torritra.extensions.addToComposite
import com.torritra.models.chat.ChatMessagesRequest
import com.torritra.models.chat.ChatMessagesResponse
import com.torritra.models.common.Request
import com.torritra.models.error.Error
import com.torritra.usecase.ChatMessagesUseCase
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ChatMessagesViewModel(private val chatMessagesUseCase: ChatMessagesUseCase) :
    ViewModel() {

    private val disposables: CompositeDisposable = CompositeDisposable()
    private val progressVisible = MutableLiveData<Boolean>()
    val showErrorGettingData = MutableLiveData<Error>()
    val chatMessagesResponse = MutableLiveData<ChatMessagesResponse>()

    fun bound(chatMessagesRequest: Request<ChatMessagesRequest>, loggedInUserId: String) {
        // Runs on Schedulers.io() and delivers on the main thread, so handleResult mutates
        // messages and sets LiveData there.
        val disposable = chatMessagesUseCase.getChatMessages(chatMessagesRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleResult(it, loggedInUserId)
            }

        disposable.addToComposite(disposables)
    }

    private fun handleResult(result: ChatMessagesUseCase.Result, loggedInUserId: String) {
        when (result) {
            is ChatMessagesUseCase.Result.Success -> {
                // Mark messages sent by the logged-in user and tag plain text messages
                result.chatMessagesResponse.success?.data?.list?.forEach { chatMessage ->
                    chatMessage.selfSender = chatMessage.sender?.id == loggedInUserId
                    // Only a messageType of exactly "text" gets localMessageType 1; other types
                    // keep whatever value they arrived with.
                    if (chatMessage.messageType == "text") {
                        chatMessage.localMessageType = 1
                    }
                }
                // Messages were changed in place, so observers get the tagged objects; if success
                // or data is null this publishes null, and if only list is null the data goes out
                // untouched.
                chatMessagesResponse.value = result.chatMessagesResponse.success?.data
            }

            is ChatMessagesUseCase.Result.Failure ->{
                val error = Error()
                // HttpException supplies a status code such as "403" and its status message; other
                // Exceptions get an empty code.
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

            is ChatMessagesUseCase.Result.Loading -> {
                progressVisible.value = true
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
