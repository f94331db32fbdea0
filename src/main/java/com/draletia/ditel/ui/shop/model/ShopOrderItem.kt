/*
 * Holds one shop order: its status, date, points used, total and line items.
 */
package com.draletia.ditel.ui.shop.model

data class ShopOrderItem(
        var id: String,
        var status: String,
        var date: String,
        var usedPoint: Int,
        var total: Int,
        var lineItems: ArrayList<ShopOrderSubItem>
)
