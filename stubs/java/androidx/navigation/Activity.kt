// Stand-in for navigation-runtime-ktx: finds the NavController of the NavHostFragment whose view has this id.
package androidx.navigation

import android.app.Activity
import android.view.View

fun Activity.findNavController(viewId: Int): NavController =
    findViewById<View>(viewId)?.tag as? NavController
        ?: throw IllegalStateException("View $viewId does not have a NavController set")
