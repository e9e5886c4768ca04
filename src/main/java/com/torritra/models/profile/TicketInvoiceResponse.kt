/*
 * Ticket-invoice answer, also sent back as the body of the invoice-download call.
 */
package com.torritra.models.profile

import com.google.gson.annotations.SerializedName

data class TicketInvoiceResponse(
    @SerializedName("ticketId")
    val ticketId: String? = null,
    @SerializedName("invoiceNumber")
    val invoiceNumber: String? = null,
    @SerializedName("amount")
    val amount: String? = null,
)
