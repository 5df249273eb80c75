/*
 * Keeps one controller per panel context or overlay in a weak map, so a controller lasts as long
 * as its key is reachable elsewhere. setItems replaces the item list, then notifies in order the
 * registered Listeners, with the ITEMS_CHANGED reason, and the attached builders, with the same
 * Event. Both lists are copied before each loop, so a callback may add listeners without
 * disturbing the current round. The controller keeps Options and the enabled flag for callers but
 * never reads them itself.
 */
package app.settings.base;

import callback.BaseBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import model.OverlayHost;
import model.SsidValue;

import panel.PanelContext;

/**
 * Holds a settings panel's items and options and tells its listeners when the items change.
 */
public final class PanelController {
    public interface Listener {
        void dispatchEvent(PanelContext context, Object event, int reason);
    }

    /** Sent to the listeners; reason ITEMS_CHANGED when setItems ran. */
    public static final class Event {}

    public static final int ITEMS_CHANGED = 1;

    public static final class Options {
        private int titleId = 0;

        public final int getTitleId() {
            return this.titleId;
        }
    }

    /**
     * Weak keys let an entry go once its context or overlay is unreachable elsewhere. Both lookup
     * methods guard the map with the class lock.
     */
    private static final Map<Object, PanelController> CONTROLLERS = new WeakHashMap<>();

    private final PanelContext context;
    private final List<SsidValue<?>> items = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<BaseBuilder<Event>> builders = new ArrayList<>();
    private final Options options = new Options();
    private boolean enabled = true;

    private PanelController(final PanelContext context) {
        this.context = context;
    }

    public static final synchronized PanelController controllerOf(final PanelContext context) {
        PanelController controller = CONTROLLERS.get(context);
        if (controller == null) CONTROLLERS.put(context, controller = new PanelController(context));
        return controller;
    }

    public static final synchronized PanelController overlayControllerOf(final OverlayHost overlay) {
        PanelController controller = CONTROLLERS.get(overlay);
        // The key is the overlay itself, so this entry never meets the one controllerOf keeps for
        // a PanelContext. The method reference calls getContext on the overlay each time the
        // context is asked for.
        if (controller == null) CONTROLLERS.put(overlay, controller = new PanelController(overlay::getContext));
        return controller;
    }

    /**
     * Builders receive only the Event, with no context or reason. Attaching one builder twice adds
     * it twice, unlike register.
     */
    public static final void attachListener(final PanelContext context, final BaseBuilder<Event> listener) {
        controllerOf(context).builders.add(listener);
    }

    public final void register(final Listener listener) {
        // Duplicates are found by equals, so a listener registered twice is still told once per
        // change.
        if (!this.listeners.contains(listener)) this.listeners.add(listener);
    }

    public final void setItems(final Collection<SsidValue<?>> items) {
        this.items.clear();
        // A null collection just leaves the list empty, and listeners are still notified.
        if (items != null) this.items.addAll(items);
        final Event event = new Event();
        for (final Listener listener : new ArrayList<>(this.listeners)) listener.dispatchEvent(this.context, event, ITEMS_CHANGED);
        for (final BaseBuilder<Event> builder : new ArrayList<>(this.builders)) builder.select(event);
    }

    public final List<SsidValue<?>> getItems() {
        // Returns the live list, not a copy, and changes made through it notify nobody.
        return this.items;
    }

    public final Options getOptions() {
        return this.options;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
