/*
 * Product detail data; every field except productId may be null.
 */
package com.draletia.ditel.ui.shop.model

/**
 * Generated equals and hashCode compare productImg by array reference, not by its contents.
 */
data class ShopDetail(
    var productId : Int,
    var productName : String?,
    var productImg : Array<String>?,
    var productBriefDesc : String?,
    var productPrize: Int?,
    var productDesc : String?
)
