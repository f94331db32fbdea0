// Stand-in for Navigation's NavDirections: an action id and the arguments for its destination.
package androidx.navigation;

import android.os.Bundle;

public interface NavDirections {
    int getActionId();

    Bundle getArguments();
}
