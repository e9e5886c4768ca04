/*
 * Exposes the profile screen's server calls as LiveData that a view can observe: ticket invoices,
 * invoice download, web and privacy settings, logout, data deletion and community updates. Each
 * bound* method subscribes to a stream from ProfileSectionsUseCase on the io scheduler, switches
 * to the main thread, and passes every emitted Loading, Success or Failure value to its own
 * private handler. Handlers raise the shared progress flag on Loading and set the payload on the
 * matching LiveData on Success. On Failure they turn the throwable into an Error on one shared
 * error LiveData. All subscriptions go into one CompositeDisposable, which unbound and onCleared
 * clear.
 */
package com.torritra.viewmodels.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.torritra.customview.ProgressButton
import com.torritra.extensions.addToComposite
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.error.Error
import com.torritra.models.profile.BriefcaseFileDownloadResponse
import com.torritra.models.profile.TicketInvoiceResponse
import com.torritra.models.profile.WebSettings
import com.torritra.usecase.profile.ProfileSectionsUseCase
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class ProfileSectionsViewModel(
    private val profileSectionsUseCase: ProfileSectionsUseCase
) : ViewModel() {

    /**
     * Holds every subscription started by the bound* methods. clear() is used rather than
     * dispose(), so the container stays usable and a bound* call made after unbound still
     * subscribes normally.
     */
    private val disposables = CompositeDisposable()
    /**
     * Private, so views cannot observe it, and every handler only ever sets it to true, on a
     * Loading result.
     */
    private val progressVisible = MutableLiveData<Boolean>()
    val ticketInvoiceResponse = MutableLiveData<TicketInvoiceResponse>()
    val downloadTicketsResponse = MutableLiveData<BriefcaseFileDownloadResponse>()
    /**
     * One sink for the failures of all nine operations, so an observer cannot tell from this value
     * alone which call failed.
     */
    val showErrorGettingData = MutableLiveData<Error>()
    val webSettingsResponse = MutableLiveData<WebSettings>()
    /**
     * This field, webSettingsResponse and the two update fields share the WebSettings type, so
     * only the handler that writes them decides which screen section a result belongs to.
     */
    val myPrivacyResponse = MutableLiveData<WebSettings>()
    val updateSettingsResponse = MutableLiveData<WebSettings>()
    val updateMyPrivacyResponse = MutableLiveData<WebSettings>()
    /**
     * The logout and delete fields carry the whole CommonResponse, while every other field carries
     * only the unwrapped success data.
     */
    val userLogoutResponse = MutableLiveData<CommonResponse<Any>>()
    val deleteDataResponse = MutableLiveData<CommonResponse<Any>>()
    val communityUpdateResponse = MutableLiveData<WebSettings>()

    fun boundTicketInvoice() {
        // The use-case work runs on the io scheduler, and results are observed on the main thread
        // because LiveData.value may only be set there. Each call opens a new subscription, so two
        // calls both deliver results, and the later value overwrites the earlier one.
        val disposable = profileSectionsUseCase.getTicketInvoice()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleResult(it)
            }
        // The subscription is handed to addToComposite together with the shared disposables, so
        // unbound and onCleared can cancel it.
        disposable addToComposite disposables
    }

    /**
     * Each of the three result cases leads to exactly one LiveData write. The same mapping is
     * repeated in every handler below, and only the target field differs.
     */
    private fun handleResult(result: ProfileSectionsUseCase.TicketInvoiceResult) {
        when (result) {
            is ProfileSectionsUseCase.TicketInvoiceResult.Loading -> {
                progressVisible.value = true
            }
            is ProfileSectionsUseCase.TicketInvoiceResult.Success -> {
                // success is nullable, so a response without it sets ticketInvoiceResponse to
                // null, and observers must handle a null value.
                ticketInvoiceResponse.value = result.ticketInvoiceResponse.success?.data
            }
            is ProfileSectionsUseCase.TicketInvoiceResult.Failure -> {
                // The Error starts as its constructor leaves it. A throwable that is neither an
                // HttpException nor an Exception, such as a java.lang.Error, is posted with those
                // fields untouched.
                val error = Error()
                // For an HTTP failure the status number becomes the code and the reason phrase
                // becomes the message. For example, a 404 response gives code "404". Here
                // message() is HttpException's method, not Throwable.message.
                if (result.throwable is HttpException) {
                    error.code = result.throwable.code().toString()
                    error.message = result.throwable.message()
                } else if (result.throwable is Exception) {
                    error.code = ""
                    error.message = result.throwable.message
                }
                // Written to the shared sink, so a later failure from any operation replaces this
                // one before an observer that is not active sees it.
                showErrorGettingData.value = error
            }
        }
    }

    /**
     * Same flow as boundTicketInvoice, but the caller's request is sent to downloadInvoice and
     * results go to handleDownloadResult.
     */
    fun boundDownloadTicketInvoice(ticketDownloadRequest: Request<TicketInvoiceResponse>) {
        val disposable = profileSectionsUseCase.downloadInvoice(ticketDownloadRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleDownloadResult(it)
            }
        disposable addToComposite disposables
    }

    private fun handleDownloadResult(result: ProfileSectionsUseCase.TicketDownloadResult) {
        when (result) {
            is ProfileSectionsUseCase.TicketDownloadResult.Loading -> {
                progressVisible.value = true
            }
            is ProfileSectionsUseCase.TicketDownloadResult.Success -> {
                // Null when the response has no success part, as with the invoice list.
                downloadTicketsResponse.value = result.ticketDownloadResponse.success?.data
            }
            is ProfileSectionsUseCase.TicketDownloadResult.Failure -> {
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
     * Sends the request to getSettingsWeb; handleWebSettings fills webSettingsResponse.
     */
    fun boundGetWebSettings(request: Request<Any>) {
        val disposable = profileSectionsUseCase.getSettingsWeb(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleWebSettings(it)
            }
        disposable addToComposite disposables
    }

    private fun handleWebSettings(result: ProfileSectionsUseCase.WebSettingsResult) {
        when (result) {
            is ProfileSectionsUseCase.WebSettingsResult.Loading -> {
                progressVisible.value = true
            }
            is ProfileSectionsUseCase.WebSettingsResult.Success -> {
                webSettingsResponse.value = result.webSettingsResponse.success?.data
            }
            is ProfileSectionsUseCase.WebSettingsResult.Failure -> {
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
     * getMyPrivacy emits the same WebSettingsResult type as getSettingsWeb. A separate handler is
     * what routes its data to myPrivacyResponse instead of webSettingsResponse.
     */
    fun boundMyPrivacy(request: Request<Any>) {
        val disposable = profileSectionsUseCase.getMyPrivacy(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleMyPrivacyResult(it)
            }
        disposable addToComposite disposables
    }

    private fun handleMyPrivacyResult(result: ProfileSectionsUseCase.WebSettingsResult) {
        when (result) {
            is ProfileSectionsUseCase.WebSettingsResult.Loading -> {
                progressVisible.value = true
            }
            is ProfileSectionsUseCase.WebSettingsResult.Success -> {
                myPrivacyResponse.value = result.webSettingsResponse.success?.data
            }
            is ProfileSectionsUseCase.WebSettingsResult.Failure -> {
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
     * The button is passed through so that observers of updateSettingsResponse get it back on the
     * returned settings. It is held weakly, so a screen that is recreated meanwhile is not kept.
     */
    fun boundUpdateSettings(progressButton: ProgressButton, request: Request<WebSettings>) {
        // Wrapped before subscribing, so the stream's lambda captures only the weak reference and
        // never the button itself.
        val button = WeakReference(progressButton)
        val disposable = profileSectionsUseCase.updateSettings(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleUpdateSettingsResult(button, it)
            }
        disposable addToComposite disposables
    }

    /**
     * Receives the weak reference, not the button. Observers reading it back from the settings
     * must call get() and handle null once the button has been collected.
     */
    private fun handleUpdateSettingsResult(
        progressButton: WeakReference<ProgressButton>,
        result: ProfileSectionsUseCase.WebSettingsResult
    ) {
        when (result) {
            is ProfileSectionsUseCase.WebSettingsResult.Loading -> {
                progressVisible.value = true
            }
            is ProfileSectionsUseCase.WebSettingsResult.Success -> {
                // The returned settings carry the button that triggered the update
                val response =
                    result.webSettingsResponse.success?.data
                // With no success data, nothing is attached and the LiveData below receives null.
                response?.progressButton = progressButton
                updateSettingsResponse.value = result.webSettingsResponse.success?.data
            }
            is ProfileSectionsUseCase.WebSettingsResult.Failure -> {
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
     * Unlike boundUpdateSettings, this takes no button, so privacy results carry none from here.
     */
    fun boundUpdateMyPrivacy(request: Request<WebSettings>) {
        val disposable = profileSectionsUseCase.updateMyPrivacy(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleUpdateMyPrivacyResult(it)
            }
        disposable addToComposite disposables
    }

    private fun handleUpdateMyPrivacyResult(result: ProfileSectionsUseCase.WebSettingsResult) {
        when (result) {
            is ProfileSectionsUseCase.WebSettingsResult.Loading -> {
                progressVisible.value = true
            }
            is ProfileSectionsUseCase.WebSettingsResult.Success -> {
                updateMyPrivacyResponse.value = result.webSettingsResponse.success?.data
            }
            is ProfileSectionsUseCase.WebSettingsResult.Failure -> {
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
     * Sends the logout request; handleUserLogout sets userLogoutResponse or the shared error.
     */
    fun boundUserLogout(request: Request<Any>) {
        val disposable = profileSectionsUseCase.userLogout(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleUserLogout(it)
            }
        disposable addToComposite disposables
    }

    private fun handleUserLogout(result: ProfileSectionsUseCase.UserLogoutResult) {
        when (result) {
            is ProfileSectionsUseCase.UserLogoutResult.Loading -> {
                progressVisible.value = true
            }
            is ProfileSectionsUseCase.UserLogoutResult.Success -> {
                // The whole response, envelope included, is set here, not success?.data as in the
                // settings handlers.
                userLogoutResponse.value = result.userLogoutResponse
            }
            is ProfileSectionsUseCase.UserLogoutResult.Failure -> {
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
     * deleteMyData reports through UserLogoutResult. handleDeleteData therefore mirrors
     * handleUserLogout, except that it writes deleteDataResponse.
     */
    fun boundDeleteData(request: Request<Any>) {
        val disposable = profileSectionsUseCase.deleteMyData(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleDeleteData(it)
            }
        disposable addToComposite disposables
    }

    private fun handleDeleteData(result: ProfileSectionsUseCase.UserLogoutResult) {
        when (result) {
            is ProfileSectionsUseCase.UserLogoutResult.Loading -> {
                progressVisible.value = true
            }
            is ProfileSectionsUseCase.UserLogoutResult.Success -> {
                deleteDataResponse.value = result.userLogoutResponse
            }
            is ProfileSectionsUseCase.UserLogoutResult.Failure -> {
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
     * Sends the community update; handleCommunityUpdate sets communityUpdateResponse from the
     * success data or posts the shared error.
     */
    fun boundCommunityUpdate(request: Request<WebSettings>) {
        val disposable = profileSectionsUseCase.communityUpdate(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleCommunityUpdate(it)
            }
        disposable addToComposite disposables
    }

    private fun handleCommunityUpdate(result: ProfileSectionsUseCase.WebSettingsResult) {
        when (result) {
            is ProfileSectionsUseCase.WebSettingsResult.Loading -> {
                progressVisible.value = true
            }
            is ProfileSectionsUseCase.WebSettingsResult.Success -> {
                communityUpdateResponse.value = result.webSettingsResponse.success?.data
            }
            is ProfileSectionsUseCase.WebSettingsResult.Failure -> {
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
     * Cancels every subscription still open without waiting for onCleared, for example when the
     * view stops. Results that have not arrived yet are dropped, and every LiveData keeps its last
     * value.
     */
    fun unbound() {
        disposables.clear()
    }

    /**
     * Called by the framework when the ViewModel is destroyed. Clearing here stops pending streams
     * from calling the handlers after that point.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
