/*
 * Fetches users through its use case and exposes the result as LiveData, with failures turned into
 * an Error. bound runs the request on the IO scheduler and handles each Loading, Success or
 * Failure event on the main thread. Clearing the shared CompositeDisposable in unbound or
 * onCleared drops any request still pending, so no result is posted after that.
 */
package com.torritra.viewmodels.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.torritra.extensions.addToComposite
import com.torritra.models.chat.UsersRequest
import com.torritra.models.chat.UsersResponse
import com.torritra.models.common.Request
import com.torritra.models.error.Error
import com.torritra.usecase.UsersUseCase
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class UsersViewModel constructor(
    private val usersUseCase: UsersUseCase
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val progressVisible = MutableLiveData<Boolean>()
    val usersResponse = MutableLiveData<UsersResponse>()
    val showErrorGettingData = MutableLiveData<Error>()

    fun bound(
        usersRequestData: Request<UsersRequest>
    ) {
        // Repeated calls run concurrently, so with two calls the response that finishes later is
        // the one left in usersResponse.
        usersUseCase.getUsers(usersRequestData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> handleResult(result) }
            .addToComposite(disposables)

    }

    private fun handleResult(result: UsersUseCase.Result) {
        when (result) {
            is UsersUseCase.Result.Loading -> {
                progressVisible.value = true
            }
            is UsersUseCase.Result.Success -> {
                usersResponse.value = result.usersResponse.success?.data
            }
            is UsersUseCase.Result.Failure -> {
                val error = Error()
                // For an HTTP 401, code becomes "401". Non-HTTP Exceptions carry only their
                // message.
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

    /**
     * Clearing here stops a response that arrives after the ViewModel is gone from writing to its
     * LiveData.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
