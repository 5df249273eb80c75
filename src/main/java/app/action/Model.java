/*
 * The contract every page model keeps: login and offline state, binding its values into the info
 * view, and an optional setup request. WithPages models also hand out further models for their
 * settings pages.
 */
package app.action;

import android.content.Context;

import java.util.List;

import app.ble.SetupRequest;

import de.zentedor.syr.connect.sc.ui.view.UiScDevicesOvInfosView;
import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;

/**
 * The loaded model of a connection that a page shows.
 */
public interface Model {
    boolean isLoggedIn();

    boolean isOffline();

    /** Shows the model's values in the info block. */
    void bindInfos(UiScDevicesOvInfosView view, UiInfoableButtonView.OnInfoClickListener listener);

    /** The setup the model still needs, or null. */
    SetupRequest getSetupRequest(Context context);

    /** A model that offers its pages further models besides itself. */
    interface WithPages extends Model {
        List<Model> getPageModels();
    }
}
