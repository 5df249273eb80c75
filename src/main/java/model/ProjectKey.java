package model;

/**
 * A project named by the user for a register code.
 */
public final class ProjectKey {
    public final String name;
    public final String code;

    public ProjectKey(final String name, final String code) {
        this.name = name;
        this.code = code;
    }
}
