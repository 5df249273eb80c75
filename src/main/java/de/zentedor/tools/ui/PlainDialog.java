/*
 * An abstract BaseDialog subclass that adds no members of its own.
 */
package de.zentedor.tools.ui;

public abstract class PlainDialog extends BaseDialog
{}
