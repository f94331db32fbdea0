/*
 * Carries the five arguments of the product detail screen through a Bundle. toBundle writes each
 * field under a key equal to its property name, and fromBundle reads the same keys back to rebuild
 * the object. Every argument is required: fromBundle throws IllegalArgumentException when a key is
 * absent. For the string and array arguments, it also throws when the stored value is null.
 */
package com.draletia.ditel.ui.shop

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * As a data class with an Array property, equals and hashCode compare productImg by reference, so
 * two instances holding equal-content arrays are unequal.
 */
data class ShopProductDetailFragmentArgs(
    val productId: Int,
    val productName: String,
    val productImg: Array<String>,
    val productDesc:String,
    val productPrize:Int
) : NavArgs {
    /**
     * These keys must match the ones fromBundle reads, letter for letter.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("productId", this.productId)
        result.putString("productName", this.productName)
        result.putStringArray("productImg", this.productImg)
        result.putString("productDesc", this.productDesc)
        result.putInt("productPrize", this.productPrize)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ShopProductDetailFragmentArgs {
            // The class loader is set before any read so values unparcel with this class's loader.
            bundle.classLoader = ShopProductDetailFragmentArgs::class.java.classLoader
            val __productId : Int
            // The containsKey check is needed because getInt returns 0 for a missing key, which a
            // real id of 0 could not be told apart from.
            if (bundle.containsKey("productId")) {
                __productId = bundle.getInt("productId")
            } else {
                throw IllegalArgumentException("Required argument \"productId\" is missing and does" +
                        " not have an android:defaultValue")
            }
            val __productName : String?
            if (bundle.containsKey("productName")) {
                __productName = bundle.getString("productName")
                // A present key can still hold null, so the key check alone does not guarantee a
                // value.
                if (__productName == null) {
                    throw IllegalArgumentException("Argument \"productName\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"productName\" is missing and" +
                        " does not have an android:defaultValue")
            }
            val __productImg : Array<String>?
            if (bundle.containsKey("productImg")) {
                // The same null rule applies to the image array; an empty array passes.
                __productImg = bundle.getStringArray("productImg")
                if (__productImg == null) {
                    throw IllegalArgumentException("Argument \"productImg\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"productImg\" is missing and " +
                        "does not have an android:defaultValue")
            }
            val __productDesc : String?
            if (bundle.containsKey("productDesc")) {
                __productDesc = bundle.getString("productDesc")
                if (__productDesc == null) {
                    throw IllegalArgumentException("Argument \"productDesc\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"productDesc\" is missing and " +
                        "does not have an android:defaultValue")
            }
            val __productPrize : Int
            // As with productId, a price of 0 is accepted only when the key is actually present.
            if (bundle.containsKey("productPrize")) {
                __productPrize = bundle.getInt("productPrize")
            } else {
                throw IllegalArgumentException("Required argument \"productPrize\" is missing and" +
                        " does not have an android:defaultValue")
            }
            // By this point all five values are non-null, and they are passed in constructor
            // order.
            return ShopProductDetailFragmentArgs(__productId, __productName, __productImg,__productDesc,__productPrize)
        }
    }
}
