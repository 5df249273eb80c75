/*
 * String ids for the IoT registration text, title and confirm button, and for a no button.
 */
package res;

import de.zentedor.rwc.connect.R;

/** Texts. */
public final class StringIds {
    public static final int iotRegisterText = R.string.iot_register_text;
    public static final int iotRegisterTitle = R.string.iot_register_title;
    public static final int iotRegisterOk = R.string.iot_register_ok;
    public static final int buttonNo = R.string.button_no;
}
