/*
 * Mutable data holder for a recipient's name, postal address and phone, all non-null strings.
 */
package com.draletia.ditel.ui.shop.model

data class ShippingInfo(
    var firstName: String,
    var lastName: String,
    var address1: String,
    var address2: String,
    var city: String,
    var state: String,
    var postcode: String,
    var country: String,
    var phone: String
)
