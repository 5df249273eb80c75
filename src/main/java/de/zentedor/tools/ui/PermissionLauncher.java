/*
 * Starts a page for a result through ActivityLauncher, first asking for any runtime permissions it
 * needs when the owner is a BaseDialog. The builder collects the permissions and the transaction.
 * launch checks each permission against the owner, then either starts the page directly or passes
 * the transaction, callback and missing names to the BaseDialog to start later.
 */
package de.zentedor.tools.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.result.ResultCallback;

import core.Permissions;
import core.Transaction;

/**
 * Starts a page for a result once the runtime permissions it needs are granted.
 */
public final class PermissionLauncher {
    private PermissionLauncher() {}

    public static final class Builder {
        private final List<Permissions.Permission> permissions = new ArrayList<>();
        private Transaction transaction = null;

        public final Builder permission(final Permissions.Permission permission) {
            this.permissions.add(permission);
            return this;
        }

        public final Builder transaction(final Transaction transaction) {
            this.transaction = transaction;
            return this;
        }

        /** Asks for the permissions not held; a refusal gives the owner RESULT_CANCELED. */
        public final void launch(final Activity owner, final int requestCode, final ResultCallback callback) {
            final List<String> missing = new ArrayList<>();
            for (final Permissions.Permission permission : this.permissions) {
                // Collects the names of permissions the owner lacks, in the order they were added.
                if (!permission.isGranted(owner)) missing.add(permission.getName());
            }
            // When nothing is missing, or the owner cannot ask, the page starts at once without a
            // permission request.
            if (missing.isEmpty() || !(owner instanceof BaseDialog)) {
                ActivityLauncher.startForResult(owner, requestCode, this.transaction, callback);
            } else {
                // The callback is attached to the transaction now, because the start itself
                // happens later in the BaseDialog.
                ActivityLauncher.attachCallback(this.transaction, callback);
                ((BaseDialog) owner).startWithPermissions(this.transaction, requestCode, callback, missing.toArray(new String[0]));
            }
        }
    }
}
