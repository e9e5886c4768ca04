/*
 * Fetches session filter data through SessionFilterUseCase and routes each result into one of
 * three LiveData groups, chosen by the sessionFilterType string. bound() passes that string to
 * every handleResult() call of its subscription, so one view model can serve several filter types
 * at the same time. Only "TRACKS", "SPEAKER_FILTER" and "FEED" are matched; for any other string,
 * a result only changes progressVisible on Loading. Network successes without an error are also
 * written back through insert(), while cached successes are only wrapped and published. Results
 * arrive on the main thread, which the LiveData value setter requires.
 */
package com.torritra.viewmodels.session

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torritra.extensions.addToComposite
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.common.Success
import com.torritra.models.error.Error
import com.torritra.models.session.SessionFilterRequest
import com.torritra.models.session.SessionFilterResponse
import com.torritra.usecase.SessionFilterUseCase
import com.torritra.usecase.SessionFilterUseCase.Result
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SessionFilterViewModel(private val sessionFilterUseCase: SessionFilterUseCase) : ViewModel() {

    private val disposables = CompositeDisposable()

    val progressVisible = MutableLiveData<Boolean>()
    /**
     * Receives both network and cached results for type "TRACKS".
     */
    val sessionFilterResponseTracks = MutableLiveData<CommonResponse<SessionFilterResponse>>()
    /**
     * Receives results for type "SPEAKER_FILTER".
     */
    val sessionFilterResponseSpeakers = MutableLiveData<CommonResponse<SessionFilterResponse>>()
    /**
     * Receives results for type "FEED".
     */
    val sessionFilterResponseTags = MutableLiveData<CommonResponse<SessionFilterResponse>>()
    /**
     * The three error fields follow the same type routing as the response fields above.
     */
    val showErrorGettingTracks = MutableLiveData<Error>()
    val showErrorGettingSpeakers = MutableLiveData<Error>()
    val showErrorGettingTags = MutableLiveData<Error>()

    /**
     * Each call opens its own subscription that keeps its own type. For example, bound(net, req,
     * "TRACKS") followed by bound(net, req, "FEED") run side by side and fill different LiveData.
     */
    fun bound(hasNetwork: Boolean, sessionFilterRequest: Request<SessionFilterRequest>, sessionFilterType: String) {
        sessionFilterUseCase.getSessions(hasNetwork, sessionFilterRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{result -> handleResult(result, sessionFilterType)}
                .addToComposite(disposables)
    }

    private fun handleResult(result: SessionFilterUseCase.Result, sessionFilterType: String) {
        when (result) {
            is Result.Loading -> progressVisible.value = true
            is Result.Success -> {
                // Only responses without an error are stored. The response is still published
                // below in either case, error included.
                if(result.sessionFilterResponse.error == null) {
                    insert(result.sessionFilterResponse.success?.data!!)
                }
                // The match is exact string equality, so "tracks" in lower case matches no branch
                // and the response is not published.
                when(sessionFilterType) {
                    "TRACKS" -> this.sessionFilterResponseTracks.value = result.sessionFilterResponse
                    "SPEAKER_FILTER" -> this.sessionFilterResponseSpeakers.value = result.sessionFilterResponse
                    "FEED" -> this.sessionFilterResponseTags.value = result.sessionFilterResponse
                }
            }
            is Result.SuccessFromDB -> {
                // Cached data comes back as a bare SessionFilterResponse, so it is wrapped in a
                // CommonResponse with only success set. This matches the shape of a network
                // result.
                val sessionFilterResponseCommonResponse: CommonResponse<SessionFilterResponse> = CommonResponse()
                val success: Success<SessionFilterResponse> = Success()
                success.data = result.sessionFilterResponse
                sessionFilterResponseCommonResponse.success = success

                when(sessionFilterType) {
                    "TRACKS" -> this.sessionFilterResponseTracks.value = sessionFilterResponseCommonResponse
                    "SPEAKER_FILTER" -> this.sessionFilterResponseSpeakers.value = sessionFilterResponseCommonResponse
                    "FEED" -> this.sessionFilterResponseTags.value = sessionFilterResponseCommonResponse
                }
            }
            is Result.Failure -> {
                val e = Error()
                try {
                    // Non-HTTP throwables fail this cast and are posted with an empty code and
                    // their own message.
                    e.code = (result.throwable as HttpException).code().toString()
                    e.message = (result.throwable as HttpException).message()
                } catch(ignored: Exception) {
                    e.code = ""
                    e.message = result.throwable.message
                }

                // The error goes to the error field for the same type. An unmatched type drops it,
                // and no observer sees the failure.
                when(sessionFilterType) {
                    "TRACKS" -> this.showErrorGettingTracks.value = e
                    "SPEAKER_FILTER" -> this.showErrorGettingSpeakers.value = e
                    "FEED" -> this.showErrorGettingTags.value = e
                }
            }
        }
    }

    /**
     * Writes the fetched filter data through the use case on the io scheduler. This subscription
     * is not added to disposables, so unbound() does not cancel it. A write that fails is dropped.
     */
    private fun insert(data:SessionFilterResponse){

        sessionFilterUseCase.insertSessions(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {})

    }

    fun unbound() {
        // This disposes the subscriptions opened by bound() and leaves the composite ready for a
        // later bound().
        disposables.clear()
    }
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
