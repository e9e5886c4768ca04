/*
 * Drives the briefcase-note, file-action and profile-section view models against the backend that
 * BackendTest supplies, each over the shared apiService. Every check calls a bound method inside
 * awaitNext on the response or error field it expects, so the next value posted there is the one
 * asserted. Several tests chain calls whose order matters: a write made through one view model
 * must show in a later read, even through another view model. HTTP failures arrive on
 * showErrorGettingData with code 404, and a stopped backend gives an empty code.
 */
package com.torritra.viewmodels

import com.torritra.BackendTest
import com.torritra.assertError
import com.torritra.awaitNext
import com.torritra.customview.ProgressButton
import com.torritra.eventually
import com.torritra.models.profile.BriefcaseActionRequest
import com.torritra.models.profile.BriefcaseNoteRequest
import com.torritra.models.profile.TicketInvoiceResponse
import com.torritra.models.profile.WebSettings
import com.torritra.request
import com.torritra.usecase.profile.BriefcaseNoteUseCase
import com.torritra.usecase.profile.FileActionUseCase
import com.torritra.usecase.profile.ProfileSectionsUseCase
import com.torritra.viewmodels.profile.BriefcaseNoteViewModel
import com.torritra.viewmodels.profile.FilesActionViewModel
import com.torritra.viewmodels.profile.ProfileSectionsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class ProfileViewModelsTest : BackendTest() {

    /**
     * Built on first use, so each test builds only the view models it touches, on the apiService
     * of its own test instance.
     */
    private val notes by lazy { BriefcaseNoteViewModel(BriefcaseNoteUseCase(apiService)) }
    private val files by lazy { FilesActionViewModel(FileActionUseCase(apiService)) }
    private val profile by lazy { ProfileSectionsViewModel(ProfileSectionsUseCase(apiService)) }

    /**
     * Reloads the briefcase of user u1 and returns the next value posted to
     * briefcaseNotesResponse; it is called before and after file actions so each read shows the
     * backend's current briefcase.
     */
    private fun briefcase() = notes.briefcaseNotesResponse.awaitNext { notes.bound(request(BriefcaseNoteRequest("u1"))) }

    @Test
    fun fileActionsChangeTheBriefcaseThatNotesShow() {
        // The seeded briefcase holds one note, which fixes the starting state that the file
        // actions below then change.
        assertEquals("Ask about the keynote recording", briefcase().notes!!.single().text)
        // Adding f3 to a briefcase holding f1 answers the whole file list in order, f1 then f3,
        // not just the file that changed.
        val added = files.fileActionResponse.awaitNext { files.bound(request(BriefcaseActionRequest("f3", "ADD"))) }
        assertEquals(listOf("f1", "f3"), added.files)
        // The REMOVE answer is awaited only so the removal has landed before the next read.
        files.fileActionResponse.awaitNext { files.bound(request(BriefcaseActionRequest("f1", "REMOVE"))) }
        // A fresh read through the notes view model shows only f3, so a file action changes state
        // that another view model reads.
        assertEquals(listOf("f3"), briefcase().files)

        // f9 is not a file the backend knows, so the call answers 404 and the view model posts to
        // showErrorGettingData instead of fileActionResponse.
        val error = files.showErrorGettingData.awaitNext { files.bound(request(BriefcaseActionRequest("f9", "ADD"))) }
        assertError("404", "Not Found", error)
    }

    @Test
    fun answersTheTicketInvoiceAndItsDownloadLink() {
        // boundTicketInvoice takes no request; the answered invoice is then passed back whole as
        // the request for its download link.
        val invoice = profile.ticketInvoiceResponse.awaitNext { profile.boundTicketInvoice() }
        assertEquals("INV-001", invoice.invoiceNumber)
        val link = profile.downloadTicketsResponse.awaitNext { profile.boundDownloadTicketInvoice(request(invoice)) }
        assertEquals("http://localhost:8090/invoices/INV-001.pdf", link.url)

        // An invoice for ticket t9 matches no stored invoice, so the download answers 404.
        val error = profile.showErrorGettingData.awaitNext { profile.boundDownloadTicketInvoice(request(TicketInvoiceResponse("t9"))) }
        assertError("404", "Not Found", error)
    }

    @Test
    fun anUpdatedSettingIsWhatALaterReadAnswersAndCarriesTheButton() {
        // The button is held only through a WeakReference, so the test itself does not keep it
        // alive for the collection check below.
        val button = WeakReference(ProgressButton(RuntimeEnvironment.getApplication()))
        val updated = profile.updateSettingsResponse.awaitNext {
            profile.boundUpdateSettings(button.get()!!, request(WebSettings(emailNotification = "NO")))
        }
        // The update answer carries the very button it was given, not a copy.
        assertSame(button.get(), updated.progressButton!!.get())
        // Once its screen is gone, the button is not kept by the view model.
        eventually { System.gc(); button.get() == null }
        // request(Any()) is a read that needs no input; the answer includes the NO written by the
        // update above.
        val read = profile.webSettingsResponse.awaitNext { profile.boundGetWebSettings(request(Any())) }
        assertEquals(WebSettings("NO", null, "NO"), read)
        val community = profile.communityUpdateResponse.awaitNext { profile.boundCommunityUpdate(request(WebSettings(community = "YES"))) }
        assertEquals("YES", community.community)
        // A community update is given no button, so its answer has none.
        assertNull(community.progressButton)
    }

    @Test
    fun anUpdatedPrivacyIsWhatALaterReadAnswers() {
        // Privacy is read before and after the update; the seed answers ATTENDEES, and the second
        // read shows the update persisted.
        assertEquals("ATTENDEES", profile.myPrivacyResponse.awaitNext { profile.boundMyPrivacy(request(Any())) }.profileVisibility)
        profile.updateMyPrivacyResponse.awaitNext { profile.boundUpdateMyPrivacy(request(WebSettings(profileVisibility = "NOBODY"))) }
        assertEquals("NOBODY", profile.myPrivacyResponse.awaitNext { profile.boundMyPrivacy(request(Any())) }.profileVisibility)
    }

    @Test
    fun logoutAndDeleteDataPostTheWholeResponse() {
        // Logout and data deletion post the whole response wrapper, so the test reads its error
        // and success.data directly.
        val logout = profile.userLogoutResponse.awaitNext { profile.boundUserLogout(request(Any())) }
        assertNull(logout.error)
        assertEquals(mapOf("message" to "Logged out"), logout.success!!.data)
        val deleted = profile.deleteDataResponse.awaitNext { profile.boundDeleteData(request(Any())) }
        assertEquals(mapOf("message" to "Data deleted"), deleted.success!!.data)
    }

    @Test
    fun postsAnEmptyCodeWhenNoAnswerComes() {
        // With the backend stopped no HTTP answer comes, and both view models post an error whose
        // code is the empty string rather than an HTTP status.
        backend.stop()
        assertEquals("", notes.showErrorGettingData.awaitNext { notes.bound(request(BriefcaseNoteRequest("u1"))) }.code)
        assertEquals("", profile.showErrorGettingData.awaitNext { profile.boundTicketInvoice() }.code)
    }
}
