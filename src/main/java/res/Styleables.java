package res;

import de.zentedor.rwc.connect.R;

/** Styled attribute arrays. */
public final class Styleables {
    public static final int[] UiScDevicesOvItemDescriptionItemView = R.styleable.UiScDevicesOvItemDescriptionItemView;
    public static final int UiScDevicesOvItemDescriptionItemView_title = R.styleable.UiScDevicesOvItemDescriptionItemView_title;
}
