package android.viewbinding;

import android.view.View;

/**
 * Stand-in for com.android.databinding:viewbinding (not served): the interface that
 * ViewDataBinding implements, giving the binding's root view.
 */
public interface ViewBinding {
    View getRoot();
}
