/*
 * Holds a fixed integer constant named as a dialog title identifier.
 */
package app.resources;

public final class DialogResourceIds
{
   public static final int titleId                   =  2131230935;
}
