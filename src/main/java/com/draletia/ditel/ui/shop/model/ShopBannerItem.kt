/*
 * Mutable holder of a product's name, image URL and brief description, each nullable.
 */
package com.draletia.ditel.ui.shop.model

data class ShopBannerItem(
    var productName: String?,
    var productImgUrl: String?,
    var productBriefDesc: String?
)
