/*
 * Builds the navigation action from the shop catalog to the product detail destination and packs
 * the product fields into a Bundle under fixed keys. The constructor is private and the action
 * class is hidden, so callers can only use the companion factory.
 */
package com.draletia.ditel.ui.shop

import android.os.Bundle
import androidx.navigation.NavDirections
import com.draletia.ditel.R

class ShopCatalogFragmentDirections private constructor() {
    private data class ActionShopCatalogFragmentToShopProductDetailFragment(
        val productId: Int,
        val productName: String,
        val productImg: Array<String>,
        val productDesc: String,
        val productPrize: Int
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_shopCatalogFragment_to_shopProductDetailFragment

        /**
         * These key strings must match the names the receiving destination looks up; a renamed key
         * leaves that argument absent there.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("productId", this.productId)
            result.putString("productName", this.productName)
            result.putStringArray("productImg", this.productImg)
            result.putString("productDesc", this.productDesc)
            result.putInt("productPrize", this.productPrize)
            return result
        }
    }

    companion object {
        /**
         * Returns the NavDirections interface, so callers pass it to navigate without seeing the
         * concrete type.
         */
        fun actionShopCatalogFragmentToShopProductDetailFragment(
            productId: Int,
            productName: String,
            productImg: Array<String>,
            productDesc: String,
            productPrize: Int
        ): NavDirections =
            ActionShopCatalogFragmentToShopProductDetailFragment(productId, productName, productImg, productDesc, productPrize)
    }
}
