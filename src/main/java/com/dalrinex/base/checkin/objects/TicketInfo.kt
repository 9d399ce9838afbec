/*
 * Holds a ticket's seat label, order ID and item counter as nullable strings.
 */
package com.dalrinex.base.checkin.objects

import com.dalrinex.base.core.annotations.External

class TicketInfo {
    @External var seatLabel: String? = null
    @External var orderId: String? = null
    @External var itemCounter: String? = null
}
