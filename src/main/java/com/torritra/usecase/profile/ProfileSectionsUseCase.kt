/*
 * Wraps the profile screen's ApiService calls into a Result family of their own: ticket invoice,
 * invoice download, web and privacy settings, logout and data deletion. Calls with the same reply
 * type share a family. The five settings calls give WebSettingsResult, and logout and data
 * deletion give UserLogoutResult, so an observer tells them apart only by the stream it subscribed
 * to. Two private extensions fix the constructors for those shared families.
 */
package com.torritra.usecase.profile

import com.torritra.extensions.asResult
import com.torritra.models.common.CommonResponse
import com.torritra.models.common.Request
import com.torritra.models.profile.BriefcaseFileDownloadResponse
import com.torritra.models.profile.TicketInvoiceResponse
import com.torritra.models.profile.WebSettings
import com.torritra.network.ApiService
import io.reactivex.Observable
import javax.inject.Inject

class ProfileSectionsUseCase @Inject constructor(private val apiService: ApiService) {

    sealed class TicketInvoiceResult {
        object Loading : TicketInvoiceResult()
        data class Success(val ticketInvoiceResponse: CommonResponse<TicketInvoiceResponse>) : TicketInvoiceResult()
        data class Failure(val throwable: Throwable) : TicketInvoiceResult()
    }

    sealed class TicketDownloadResult {
        object Loading : TicketDownloadResult()
        data class Success(val ticketDownloadResponse: CommonResponse<BriefcaseFileDownloadResponse>) : TicketDownloadResult()
        data class Failure(val throwable: Throwable) : TicketDownloadResult()
    }

    sealed class WebSettingsResult {
        object Loading : WebSettingsResult()
        data class Success(val webSettingsResponse: CommonResponse<WebSettings>) : WebSettingsResult()
        data class Failure(val throwable: Throwable) : WebSettingsResult()
    }

    /**
     * The reply body is typed Any, so Success holds the envelope with no parsed data type.
     * deleteMyData reuses this family.
     */
    sealed class UserLogoutResult {
        object Loading : UserLogoutResult()
        data class Success(val userLogoutResponse: CommonResponse<Any>) : UserLogoutResult()
        data class Failure(val throwable: Throwable) : UserLogoutResult()
    }

    /**
     * Takes no request. The invoice returned here is the type that downloadInvoice sends back as
     * its request payload.
     */
    fun getTicketInvoice(): Observable<TicketInvoiceResult> = apiService.getTicketInvoice()
        .asResult(TicketInvoiceResult.Loading, TicketInvoiceResult::Success, TicketInvoiceResult::Failure)

    fun downloadInvoice(request: Request<TicketInvoiceResponse>): Observable<TicketDownloadResult> =
        apiService.downloadInvoice(request)
            .asResult(TicketDownloadResult.Loading, TicketDownloadResult::Success, TicketDownloadResult::Failure)

    fun getSettingsWeb(request: Request<Any>): Observable<WebSettingsResult> =
        apiService.getSettingsWeb(request).asWebSettingsResult()

    fun getMyPrivacy(request: Request<Any>): Observable<WebSettingsResult> =
        apiService.getMyPrivacy(request).asWebSettingsResult()

    /**
     * Update calls send a WebSettings payload and get back the same WebSettings envelope type that
     * the read calls return.
     */
    fun updateSettings(request: Request<WebSettings>): Observable<WebSettingsResult> =
        apiService.updateSettings(request).asWebSettingsResult()

    fun updateMyPrivacy(request: Request<WebSettings>): Observable<WebSettingsResult> =
        apiService.updateMyPrivacy(request).asWebSettingsResult()

    fun communityUpdate(request: Request<WebSettings>): Observable<WebSettingsResult> =
        apiService.communityUpdate(request).asWebSettingsResult()

    fun userLogout(request: Request<Any>): Observable<UserLogoutResult> =
        apiService.userLogout(request).asUserLogoutResult()

    fun deleteMyData(request: Request<Any>): Observable<UserLogoutResult> =
        apiService.deleteMyData(request).asUserLogoutResult()

    /**
     * Fixes asResult to the WebSettingsResult constructors, so the five settings calls cannot mix
     * in another family's Loading or Failure.
     */
    private fun Observable<CommonResponse<WebSettings>>.asWebSettingsResult(): Observable<WebSettingsResult> =
        asResult(WebSettingsResult.Loading, WebSettingsResult::Success, WebSettingsResult::Failure)

    private fun Observable<CommonResponse<Any>>.asUserLogoutResult(): Observable<UserLogoutResult> =
        asResult(UserLogoutResult.Loading, UserLogoutResult::Success, UserLogoutResult::Failure)
}
