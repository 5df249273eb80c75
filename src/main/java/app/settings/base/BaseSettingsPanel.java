package app.settings.base;

import de.zentedor.tools.ui.ItemDialog;

import panel.PanelContext;

import dialog.DialogFactory;

import model.OverlayHost;
import model.SsidValue;

import callback.BaseBuilder;

import java.util.Collection;

/**
 * Base panel for integrating a settings UI with {@link PanelController}.
 * <p>Implementations react to {@link PanelController.Event} events and may submit item
 * lists that are passed to the hosting panel controller.</p>
 */
public abstract class BaseSettingsPanel implements PanelController.Listener
{
  /**
   * Only PanelController.Event objects reach handleEvent, and any other event is dropped. The
   * event object itself is not passed on, only the context and reason. The method is final, so
   * subclasses cannot change this filtering.
   */
  @Override
  public final void dispatchEvent(PanelContext context, Object event, int reason)
  {
    if (event instanceof PanelController.Event) {
      handleEvent(context, reason);
    }
  }

  /**
   * Submits a new item collection to the target panel controller.
   */
  public final void submitItems(PanelContext context, Collection<SsidValue<?>> items)
  {
    // The controller is looked up from the context on every call rather than cached, so the items
    // go to whichever controller that context resolves to now.
    PanelController.controllerOf(context).setItems(items);
  }

  /**
   * Creates a dialog for the given settings context.
   */
  protected final ItemDialog createPanel(PanelContext context)
  {
    // Each call builds the dialog from fresh default Options together with the controller's
    // current options.
    return DialogFactory.forContext(context)
      .build(new PanelController.Options(), PanelController.controllerOf(context).getOptions());
  }

  /**
   * Creates a dialog for the given settings overlay host.
   */
  protected final ItemDialog createOverlayPanel(OverlayHost overlay)
  {
    return DialogFactory.forOverlay(overlay)
      .build(new PanelController.Options(), PanelController.overlayControllerOf(overlay).getOptions());
  }

  /**
   * Convenience method to subscribe to panel controller events with a listener builder.
   */
  @SuppressWarnings("unused")
  public final void attachListener(PanelContext context,
                                   BaseBuilder<PanelController.Event> listener)
  {
    PanelController.attachListener(context, listener);
  }

  /**
   * Returns whether the panel controller for the given overlay is currently enabled.
   */
  protected final boolean isActive(OverlayHost overlay)
  {
    return PanelController.overlayControllerOf(overlay).isEnabled();
  }

  /**
   * Handles a panel controller event.
   */
  protected abstract void handleEvent(PanelContext context, int reason);

  /**
   * Registers this panel as listener on the panel controller.
   */
  protected void attach(PanelContext context)
  {
    // Not final, unlike the other helpers, so subclasses may override how or where this panel
    // registers.
    PanelController.controllerOf(context).register(this);
  }
}
