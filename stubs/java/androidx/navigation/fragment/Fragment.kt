// Stand-in for navigation-fragment-ktx: findNavController and navArgs for support Fragments.
package androidx.navigation.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import androidx.navigation.NavArgs
import androidx.navigation.NavController

/**
 * Resolves only through enclosing NavHostFragments in this stub, unlike Navigation, which also
 * falls back to the fragment's view.
 */
fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)

inline fun <reified Args : NavArgs> Fragment.navArgs(): Lazy<Args> = lazy {
    val bundle = arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    Args::class.java.getMethod("fromBundle", Bundle::class.java).invoke(null, bundle) as Args
}
