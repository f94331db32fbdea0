/*
 * Holds one cart line with id, quantity and price; selected and removed default to false when
 * omitted.
 */
package com.draletia.ditel.ui.shop.model

data class ShopCartItem(
    var id: Int,
    var name: String?,
    var imageUrl: String?,   // 이미지 URL (문자열)
    var quantity: Int,
    var price: Int,
    var selected: Boolean = false,
    var removed : Boolean = false,
)
