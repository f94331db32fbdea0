// Stand-in for Navigation's NavArgs: marks a destination's generated arguments class.
package androidx.navigation;

public interface NavArgs { }
