package app.action;

import app.screen.SubpageFragment2;

/**
 * A device reached over Bluetooth or the internet, which can be switched on and off.
 */
public class ExtendedDevice extends Device implements DetailProvider, Toggleable {
    private boolean on = false;

    /** Channel 1 is its Bluetooth link, which the overview updates while it shows. */
    public ExtendedDevice() {
        super(true);
        openChannel(1);
    }

    public final boolean isOn() {
        return this.on;
    }

    /** Switches and shows the page again; show opens the content page as well. */
    @Override
    public final void toggle(final ActionContext context, final boolean show) {
        this.on = !this.on;
        if (show) context.openPage(SubpageFragment2.createArgs(context.getConnection()));
        else context.setBusy(false);
    }
}
