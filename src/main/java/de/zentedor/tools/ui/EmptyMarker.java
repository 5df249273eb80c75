package de.zentedor.tools.ui;

/**
 * Declares no members; only the type itself is usable.
 */
class EmptyMarker
{
}//class EmptyMarker
