package app.action;

/**
 * A device reached over Bluetooth or the internet, which can be switched on and off.
 */
public class ExtendedDevice extends Device implements DetailProvider, Toggleable {
    private boolean on = false;

    public ExtendedDevice() {
        super(true);
    }

    public final boolean isOn() {
        return this.on;
    }

    @Override
    public final void toggle(final ActionContext context, final boolean show) {
        this.on = !this.on;
        context.setBusy(show);
    }
}
