/*
 * Shows the saved profile image in a circular avatar: remote values through Glide, local file
 * paths through BitmapFactory, else a placeholder.
 */
package com.draletia.ditel.util

import android.content.Context
import android.graphics.BitmapFactory
import com.bumptech.glide.Glide
import com.draletia.ditel.R
import com.draletia.ditel.manager.SharedPreferenceManager
import de.hdodenhof.circleimageview.CircleImageView

object UIUtil {
    private val TAG = UIUtil::class.java.simpleName

    //set photo from sharedPreference
    fun setPhotoFromSharedPreference(context: Context,
                                     img: CircleImageView) {
        val imagePath = SharedPreferenceManager.profileImage
        if (imagePath != "") {
            // Paths containing s3 load through Glide, with https: prefixed when the text lacks
            // http.
            if (imagePath.contains("s3")){
                var imageUrl = imagePath
                if (!imagePath.contains("http")){
                    imageUrl = "https:" + imagePath
                }
                Glide.with(context).load(imageUrl).into(img)
            }else{
                // Other non-empty values are read as local file paths; decodeFile gives null if
                // decoding fails.
                img.setImageBitmap(BitmapFactory.decodeFile(imagePath))
            }
        } else {
            img.setImageResource(R.mipmap.placeholder_avatar)
        }
    }
}
