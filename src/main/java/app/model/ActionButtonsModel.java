/*
 * Declares a model whose action buttons are looked up by index and whose details are requested
 * from the device. Each button passes incoming commands on to its listeners.
 */
package app.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.action.ActionContext;
import app.command.Command;
import app.command.CommandListener;

/**
 * A model with action buttons whose state the device reports.
 */
public interface ActionButtonsModel {
    /** Null when there is no action at that index. */
    ActionModel.ActionItem getAction(int index);

    /** Asks the device for its details; the answers arrive as command events. */
    void requestDetails(ActionContext context);

    final class ActionModel {
        private ActionModel() {}

        /** One action button; listeners hear the commands that change it. */
        public static final class ActionItem {
            /**
             * A copy-on-write list lets notify iterate while listeners are added or removed, even
             * from inside onEvent, without any locking.
             */
            private final List<CommandListener> listeners = new CopyOnWriteArrayList<>();

            public final void addListener(final CommandListener l) {
                // A listener that is already present is not added twice, so it hears each command
                // only once.
                if (!this.listeners.contains(l)) this.listeners.add(l);
            }

            public final void removeListener(final CommandListener l) {
                this.listeners.remove(l);
            }

            public final void notify(final Command command) {
                for (final CommandListener l : this.listeners) l.onEvent(command);
            }
        }
    }
}
