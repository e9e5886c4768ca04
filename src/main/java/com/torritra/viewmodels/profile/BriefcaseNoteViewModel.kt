/*
 * Loads briefcase notes and publishes the outcome through LiveData for a screen to observe. bound
 * subscribes to the use case's result stream on the io scheduler and passes each result, on the
 * main thread, to handleResult. handleResult turns the Loading, Success and Failure cases into
 * LiveData updates. unbound and onCleared both clear the shared CompositeDisposable.
 */
package com.torritra.viewmodels.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torritra.extensions.addToComposite
import com.torritra.models.common.Request
import com.torritra.models.error.Error
import com.torritra.models.profile.BriefcaseNoteRequest
import com.torritra.models.profile.BriefcaseNoteResponse
import com.torritra.usecase.profile.BriefcaseNoteUseCase
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BriefcaseNoteViewModel(private val briefcaseNoteUseCase: BriefcaseNoteUseCase): ViewModel() {

    private val disposables = CompositeDisposable()

    private val progressVisible = MutableLiveData<Boolean>()
    val briefcaseNotesResponse = MutableLiveData<BriefcaseNoteResponse>()

    val showErrorGettingData = MutableLiveData<Error>()

    fun bound(briefcaseNotesRequestData: Request<BriefcaseNoteRequest>){
        // Results are observed on the main thread, so handleResult can assign LiveData.value
        // directly rather than posting.
        addToComposite(briefcaseNoteUseCase.getBriefcaseNotes(briefcaseNotesRequestData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleResult(it)
            },disposables)
    }

    private fun handleResult(result: BriefcaseNoteUseCase.Result){
        when(result){
            is BriefcaseNoteUseCase.Result.Loading -> {
                progressVisible.value = true
            }
            is BriefcaseNoteUseCase.Result.Success -> {
                // If success is null, the safe call stores null, so observers of
                // briefcaseNotesResponse must accept a null value.
                val responseData = result.briefcaseNoteResponse.success
                briefcaseNotesResponse.value = responseData?.data
            }
            is BriefcaseNoteUseCase.Result.Failure -> {
                val error = Error()
                // An HTTP 404 response, for example, gives code "404" with the status message,
                // while any other Exception gives an empty code and its own message. A Throwable
                // that is not an Exception leaves both fields as Error() made them, and it is
                // still published.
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

    fun unbound(){
        // clear, unlike dispose, leaves the composite usable, so bound can be called again after
        // unbound.
        disposables.clear()
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing here stops results that arrive after the ViewModel is gone from reaching its
        // LiveData.
        disposables.clear()
    }
}
