/*
 * Holds the editable value of one device-command parameter. init resets it to its starting text,
 * and appendTo writes it out as name=value.
 */
package fields;

import java.util.List;

/**
 * One value of a device command: a label, a hint and the text it starts with; appended as NAME=value.
 */
public final class WifiField {
    private final String label;
    private final String hint;
    private final String initial;
    /**
     * Stays null until init or setContent runs, and null means the parameter is left out.
     */
    private String content = null;

    public WifiField(final String label, final String hint, final String initial) {
        this.label = label;
        this.hint = hint;
        this.initial = initial;
    }

    /** Puts the field back to the text it starts with. */
    public final void init() {
        this.content = this.initial;
    }

    public final void setContent(final String content) {
        this.content = content;
    }

    /** Adds the command parameter; an unset field adds nothing. */
    public final void appendTo(final List<String> parameters, final String name) {
        // The name is given by the caller. Content "home" under "SSID" adds "SSID=home", and empty
        // content still adds "SSID=".
        if (this.content != null) parameters.add(name + "=" + this.content);
    }
}
