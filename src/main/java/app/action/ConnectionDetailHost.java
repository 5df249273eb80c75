/*
 * A model that can show a connection's details in a given context.
 */
package app.action;

import android.content.Context;

import app.model.Connection;

public interface ConnectionDetailHost extends Model {
    void showConnectionDetails(Context context, Connection connection);
}
