/*
 * Runs an action on briefcase files and reports the result through LiveData. bound subscribes to
 * the use case on the io scheduler and hands each emitted result, on the main thread, to
 * handleResult. handleResult maps Loading, Success and Failure onto the LiveData fields. unbound
 * and onCleared clear the shared CompositeDisposable.
 */
package com.torritra.viewmodels.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torritra.extensions.addToComposite
import com.torritra.models.common.Request
import com.torritra.models.error.Error
import com.torritra.models.profile.BriefcaseActionRequest
import com.torritra.models.profile.BriefcaseActionResponse
import com.torritra.usecase.profile.FileActionUseCase
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FilesActionViewModel(private val fileActionUseCase: FileActionUseCase) : ViewModel() {
    private val disposables = CompositeDisposable()

    private val progressVisible = MutableLiveData<Boolean>()
    val fileActionResponse = MutableLiveData<BriefcaseActionResponse>()

    val showErrorGettingData = MutableLiveData<Error>()

    fun bound(briefcaseActionRequest: Request<BriefcaseActionRequest>) {
        // Because emissions are observed on the main thread, handleResult may set LiveData.value
        // without posting.
        addToComposite(fileActionUseCase.fileAction(briefcaseActionRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    handleResult(it)
                }, disposables)
    }
    private fun handleResult(result: FileActionUseCase.Result){
        when(result){
            is FileActionUseCase.Result.Loading-> {
                progressVisible.value = true
            }
            is FileActionUseCase.Result.Success -> {
                val responseData = result.briefcaseFileActionResponse.success
                // A null success field publishes null to fileActionResponse rather than skipping
                // the update.
                fileActionResponse.value = responseData?.data
            }
            is FileActionUseCase.Result.Failure -> {
                val error = Error()
                // For an HTTP 500 response, code becomes "500" and message comes from the HTTP
                // status. Other Exceptions get an empty code and their own message, and a
                // non-Exception Throwable keeps the Error defaults but is still emitted.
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
        // CompositeDisposable.clear keeps the container reusable, so a later bound call still
        // works.
        disposables.clear()
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing on teardown keeps pending results from updating LiveData after the ViewModel is
        // cleared.
        disposables.clear()
    }
}
