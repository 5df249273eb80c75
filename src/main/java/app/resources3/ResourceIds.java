/*
 * Holds four integer identifiers assigned in a static initializer, so they are not compile-time
 * constants and are not inlined into callers.
 */
package app.resources3;

public final class ResourceIds {

    public static final int firstId;
    public static final int secondId;
    public static final int thirdId;
    public static final int fourthId;

    static {
        firstId = 2131297200;
        secondId = 2131297201;
        thirdId = 2131297363;
        fourthId = 2131297364;
    }
}
