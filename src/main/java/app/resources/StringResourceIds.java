/*
 * Holds four fixed integer constants named as string identifiers for title, message, ok and
 * cancel.
 */
package app.resources;

public final class StringResourceIds
{
    public static final int titleStringId             =  2131755393;
    public static final int messageStringId           =  2131755400;
    public static final int okStringId                =  2131755510;
    public static final int cancelStringId            =  2131755511;
}
