/*
 * Holds one order line: item id, name, quantity and price.
 */
package com.draletia.ditel.ui.shop.model

data class ShopOrderSubItem(
        var id: Int,
        var name: String,
        var quantity: Int,
        var price: Int
)
