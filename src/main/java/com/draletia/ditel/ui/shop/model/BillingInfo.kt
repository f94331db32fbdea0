/*
 * Holds a customer's billing name, address and contact fields as mutable non-null strings.
 */
package com.draletia.ditel.ui.shop.model

data class BillingInfo(
        var first_name: String,
        var last_name: String,
        var address_1: String,
        var address_2: String,
        var city: String,
        var state: String,
        var postcode: String,
        var country: String,
        var email: String,
        var phone: String
)
