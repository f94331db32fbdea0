// Stand-in for Navigation's NavHostFragment (support Fragments): hosts the graph named by app:navGraph and shows its destinations as child fragments.
package androidx.navigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.navigation.NavController;

public class NavHostFragment extends Fragment {
    private static final String KEY_BACK_STACK = "navBackStack";
    private int graphId;
    private boolean defaultNavHost;
    private NavController navController;

    /**
     * Navigation also checks each fragment manager's primary navigation fragment; this stub only
     * tests whether the fragment or one of its parents is a NavHostFragment.
     */
    public static NavController findNavController(Fragment fragment) {
        for (Fragment f = fragment; f != null; f = f.getParentFragment())
            if (f instanceof NavHostFragment) return ((NavHostFragment) f).navController;
        throw new IllegalStateException("Fragment " + fragment + " does not have a NavController set");
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("navGraph".equals(attrs.getAttributeName(i))) graphId = attrs.getAttributeResourceValue(i, 0);
            if ("defaultNavHost".equals(attrs.getAttributeName(i))) defaultNavHost = attrs.getAttributeBooleanValue(i, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navController = new NavController(requireContext(), getChildFragmentManager(), getId(), graphId,
                savedInstanceState == null ? null : savedInstanceState.getIntArray(KEY_BACK_STACK));
        // As the default host, the back key pops this host's stack first.
        if (defaultNavHost) requireFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(getId());
        // The controller goes into the view's plain tag, which the Activity.findNavController stub
        // reads; Navigation stores it under its own keyed tag instead.
        frame.setTag(navController);
        return frame;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray(KEY_BACK_STACK, navController.getBackStack());
    }
}
