/*
 * Introduction screen for random bottle letters. It registers with ActivityManager, sets
 * FLAG_LAYOUT_NO_LIMITS so the layout can extend past the screen edges, and wires two buttons.
 * Confirm opens the selection screen, and back acts like the system back key.
 */
package com.draletia.ditel.tabfragmaent

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import android.widget.ImageButton

import com.draletia.ditel.R
import com.draletia.ditel.util.ActivityManager

class G_1_2_1_Bottle_Letter_Random_Introduction : AppCompatActivity() {
    private val TAG = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.g_1_2_1_bottle_letter_random_introduction)
        ActivityManager.addActivity(this)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        initialView()
    }

    private fun initialView() {
        val confirmBtn = findViewById<ImageButton>(R.id.g_1_2_1_confirm_btn)
        val backImg = findViewById<ImageButton>(R.id.g_1_2_1_back_img)

        confirmBtn.setOnClickListener {
            val intent = Intent().setClass(this,G_1_2_2_Bottle_Letter_Select_Random::class.java)
            // The mode extra is always "random" here. This activity does not finish, so it stays
            // under the new screen.
            intent.putExtra("mode", "random")
            startActivity(intent)
        }

        backImg.setOnClickListener {
            onBackPressed()
        }
    }
}
