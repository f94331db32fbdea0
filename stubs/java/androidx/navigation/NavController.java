// Stand-in for Navigation's NavController: reads a graph from res/xml and swaps fragments in a container, with a back stack.
package androidx.navigation;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavController {
    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final Map<Integer, String> fragmentClasses = new HashMap<>();
    private final Map<Integer, Map<Integer, Integer>> actions = new HashMap<>();
    private final List<Integer> backStack = new ArrayList<>();
    private int startDestination;

    public NavController(Context context, FragmentManager fragmentManager, int containerId, int graphId, int[] savedBackStack) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        readGraph(graphId);
        // Pops made by the fragment manager itself (the back key) shorten this stack too.
        fragmentManager.addOnBackStackChangedListener(() -> {
            while (backStack.size() > fragmentManager.getBackStackEntryCount() + 1) backStack.remove(backStack.size() - 1);
        });
        if (savedBackStack != null) for (int id : savedBackStack) backStack.add(id);
        else show(startDestination, null, false);
    }

    private static String attr(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++)
            if (name.equals(attrs.getAttributeName(i))) return attrs.getAttributeValue(i);
        return null;
    }

    private static int ref(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++)
            if (name.equals(attrs.getAttributeName(i))) return attrs.getAttributeResourceValue(i, 0);
        return 0;
    }

    /**
     * Only the root's startDestination, fragment destinations and the actions inside a fragment
     * are read here; Navigation also takes nested graphs, activity destinations, arguments, deep
     * links and actions declared on the graph itself.
     */
    private void readGraph(int graphId) {
        try (XmlResourceParser parser = context.getResources().getXml(graphId)) {
            Map<Integer, Integer> current = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if (parser.getName().equals("navigation")) {
                    startDestination = ref(parser, "startDestination");
                } else if (parser.getName().equals("fragment")) {
                    fragmentClasses.put(ref(parser, "id"), attr(parser, "name"));
                    actions.put(ref(parser, "id"), current = new HashMap<>());
                } else if (parser.getName().equals("action") && current != null) {
                    // Only the destination is kept: the action's popUpTo, launchSingleTop and
                    // animation attributes, which Navigation applies when navigating, are ignored
                    // in this stub.
                    current.put(ref(parser, "id"), ref(parser, "destination"));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read navigation graph " + context.getResources().getResourceName(graphId), e);
        }
    }

    private void show(int destination, Bundle args, boolean addToBackStack) {
        Fragment fragment = Fragment.instantiate(context, fragmentClasses.get(destination), args);
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(containerId, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
        backStack.add(destination);
    }

    public void navigate(NavDirections directions) {
        Integer destination = actions.get(backStack.get(backStack.size() - 1)).get(directions.getActionId());
        if (destination == null)
            throw new IllegalArgumentException("navigation destination " + context.getResources().getResourceName(directions.getActionId())
                    + " is unknown to this NavController");
        show(destination, directions.getArguments(), true);
        fragmentManager.executePendingTransactions();
    }

    public boolean popBackStack() {
        if (backStack.size() <= 1) return false;
        backStack.remove(backStack.size() - 1);
        fragmentManager.popBackStack();
        return true;
    }

    public boolean popBackStack(int destinationId, boolean inclusive) {
        int index = backStack.lastIndexOf(destinationId);
        if (index < 0) return false;
        boolean popped = false;
        while (backStack.size() > Math.max(inclusive ? index : index + 1, 1)) popped = popBackStack();
        return popped;
    }

    public int[] getBackStack() {
        int[] ids = new int[backStack.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = backStack.get(i);
        return ids;
    }
}
