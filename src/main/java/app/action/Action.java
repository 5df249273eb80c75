/*
 * Defines the actions that models offer to the UI and the batch that collects them. Each action
 * has a fixed type value and a mode that resolve() uses to override a boolean. SimpleAction adds
 * an id, label, icon and sort order, and it runs through execute(model, context). BoundAction
 * narrows the model to a binding interface with Casts.cast and skips the call when the cast gives
 * null. ActionBuilder holds request parameters and option bits instead of an execute method.
 * ActionBatch splits SimpleActions into immediate and delayed lists by their sort order.
 */
package app.action;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.action.ActionBinding.ClickHandler;
import app.action.ActionBinding.ToggleListener;
import app.model.Connection;
import app.model.ProfileSlot;
import res.Icons;
import res.Ids;
import app.screen.ContentPageFragment;
import app.util.Casts;
import common.BitUtils;
import app.util.Params;
import de.zentedor.tools.ui.ItemDialog;

public abstract class Action<Binding extends Action.Bindable>
{
    /**
     * Type value fixed by the constructor and returned by getActionType. BindingAction passes it
     * to the click handler as the id.
     */
    private final int state;
    /**
     * Override mode read by resolve. 1 and 2 force the result; 0 and every other value let the
     * input through.
     */
    private int mode = 0;

    private Action(final int state)
    {
        this.state = state;
    }

    private Action(final int state, final Binding binding)
    {
        this(state);
    }

    public final int getActionType()
    {
        return state;
    }

    // Mode 1 forces false, mode 2 forces true, any other mode keeps the given value
    public final boolean resolve(final boolean value)
    {
        switch (mode)
        {
            case 1:
                return false;
            case 2:
                return true;
        }

        return value;
    }

    /**
     * Stores any int as the mode, but only 1 and 2 change what resolve returns. Returns this so
     * calls can be chained.
     */
    public Action<Binding> setState(final int mode)
    {
        this.mode = mode;

        return this;
    }

    /**
     * true stores mode 1, so resolve then returns false for every input. false stores mode 0, so
     * resolve returns its input. Either way, any earlier mode such as 2 is replaced.
     */
    public Action<Binding> setEnabledFlag(final boolean flag)
    {
        mode = flag ? 1 : 0;

        return this;
    }

    /**
     * A marker interface for action bindings. See {@link ActionBinding}
     */
    public interface Bindable
    {
    }

    /**
     * An action that is executed on a model within an action context.
     */
    public static abstract class SimpleAction extends Action<Bindable>
    {
        /**
         * Identifier given at construction. The shown subclasses pass Ids constants such as
         * Ids.action_open.
         */
        private final int id;
        private int labelId = 0;
        /**
         * Zero means unsorted. ActionBatch.addSimpleAction puts order 0 in immediateActions and
         * every other value in delayedActions.
         */
        private int sortOrder = 0;
        private int icon = 0;

        /**
         * Gives the action type value 0. The shown subclasses then call withState(2), which sets
         * the mode, not the type.
         */
        private SimpleAction(final int id)
        {
            super(0);

            this.id = id;
        }

        /**
         * Used by BoundAction so the state becomes the type value that bindings later receive.
         */
        private SimpleAction(final int state, final Bindable binding, final int id)
        {
            super(state, binding);

            this.id = id;
        }

        /**
         * Runs the action for the model in the given context. Each subclass decides how the model
         * is used, or whether it is used at all.
         */
        public abstract void execute(final Model model, final ActionContext context);

        public final int getSortOrder()
        {
            return sortOrder;
        }

        public final SimpleAction setSortOrder(final int order)
        {
            sortOrder = order;

            return this;
        }

        public final int getId()
        {
            return id;
        }

        public final int getIconType()
        {
            return icon;
        }

        public final SimpleAction setIcon(final int icon)
        {
            this.icon = icon;

            return this;
        }

        public final int getLabelId()
        {
            return labelId;
        }

        public final SimpleAction setLabelId(final int id)
        {
            labelId = id;

            return this;
        }

        /**
         * Does the same as setState but returns SimpleAction, so a chain can go on with
         * setSortOrder, setIcon or setLabelId.
         */
        public final SimpleAction withState(final int state)
        {
            super.setState(state);

            return this;
        }

        public final SimpleAction withEnabled(final boolean flag)
        {
            super.setEnabledFlag(flag);

            return this;
        }

        /**
         * Base for actions that only act on models implementing a binding interface. Subclasses
         * name that interface and handle the narrowed model.
         */
        public static abstract class BoundAction<Binding extends Action.Bindable> extends SimpleAction
        {
            protected BoundAction(final int state, final Binding binding, final int id)
            {
                super(state, binding, id);
            }

            @Override
            public final void execute(final Model model, final ActionContext context)
            {
                // A null result means the model does not implement the binding class, and the
                // action then does nothing.
                final Binding binding = Casts.cast(model, getBindingClass());

                if (binding != null)
                    bind(binding, context);
            }

            protected abstract Class<Binding> getBindingClass();

            protected abstract void bind(final Binding binding, final ActionContext context);
        }
    }

    /**
     * An action that will show a detail page
     */
    public static final class OpenAction extends SimpleAction
    {
        public OpenAction(final Model detail)
        {
            super(Ids.action_open);
            // Mode 2 makes resolve return true for any input.
            withState(2);
        }

        @Override
        public final void execute(final Model model, final ActionContext context)
        {
            // The page is built from the context's connection alone; the model argument is not
            // read.
            context.openPage(ContentPageFragment.createArgs(context.getConnection()));
        }
    }

    /**
     * An action that will show details of the current connection
     */
    public static final class DetailAction extends SimpleAction
    {
        public DetailAction(final DetailProvider resources)
        {
            super(Ids.action_details);
            withState(2);
        }

        @Override
        public final void execute(final Model model, final ActionContext context)
        {
            final Connection slot = context.getConnection();
            // show records whether a host took the request. A profile slot with a
            // ProfileDetailHost model gets profile details; otherwise a ConnectionDetailHost model
            // gets connection details.
            boolean show = false;

            if (slot instanceof ProfileSlot && model instanceof ProfileDetailHost)
            {
                show = true;
                ((ProfileDetailHost)model).showProfileDetails(context.getContext(), (ProfileSlot)slot);
            }
            else if (model instanceof ConnectionDetailHost)
            {
                show = true;
                ((ConnectionDetailHost)model).showConnectionDetails(context.getContext(), slot);
            }

            // Neither host matched, so a single-button dialog reports that details are
            // unavailable.
            if (!show)
                new ItemDialog()
                        .setTitle(Ids.unavailable_title)
                        .setHeaderResId(Ids.details_unavailable)
                        .setPositiveButton()
                        .dismissFrom(context.getContext());
        }
    }

    public static final class ToggleAction extends SimpleAction
    {
        public ToggleAction(final Toggleable stateful)
        {
            super(Ids.action_toggle);
            withState(2);
        }

        /**
         * Static, so callers can set an explicit state without building an action. Models that are
         * not Toggleable are ignored.
         */
        public static void apply(final Model model, final ActionContext context, final boolean state)
        {
            final Toggleable stateful = Casts.cast(model, Toggleable.class);

            if (stateful != null)
                stateful.toggle(context, state);
        }

        @Override
        public final void execute(final Model model, final ActionContext context)
        {
            // Running the action through execute always requests state false.
            apply(model, context, false);
        }
    }

    /**
     * An action that forwards to a {@link ActionBinding.ClickHandler}
     */
    public static final class BindingAction extends SimpleAction.BoundAction<ClickHandler>
    {
        /**
         * state becomes the type value that bind later sends to onActionClick as its id.
         */
        public BindingAction(final int state, final ClickHandler binding, final int id)
        {
            super(state, binding, id);
        }

        @Override
        protected final Class<ClickHandler> getBindingClass()
        {
            return ClickHandler.class;
        }

        @Override
        protected final void bind(final ClickHandler binding, final ActionContext context)
        {
            // getActionType gives the constructor's state here, not the SimpleAction id.
            binding.onActionClick(context, getActionType());
        }
    }

    /**
     * An action bound to a {@link ActionBinding.ToggleListener}.
     */
    public static final class ActionBuilder extends Action<ToggleListener>
    {
        private final Params params;
        private final int requestCode;
        private int order = 0;
        /**
         * Created on the first setIds call and reused after that. It stays null until withIds
         * runs, so getIds returns null until then.
         */
        private AtomicReference<int[]> ids = null;
        private int idType = 0;
        /**
         * Starts at 1 when the builder is enabled and at 0 otherwise. addOption ORs further bits
         * in, and nothing clears them.
         */
        private int options;
        private int extra = 0;

        public ActionBuilder(final int progressRes, final ToggleListener binding, final boolean enabled,
                             final int param, final int requestCode)
        {
            // Wraps the single param in a new Params, then delegates to the other constructor.
            this(progressRes, binding, enabled, new Params().add(param), requestCode);
        }

        public ActionBuilder(final int progressRes, final ToggleListener binding, final boolean enabled,
                             final Params params, final int requestCode)
        {
            // progressRes becomes the type value returned by getActionType.
            super(progressRes, binding);
            this.options = enabled ? 1 : 0;
            this.params = params;
            this.requestCode = requestCode;
        }

        private ActionBuilder setIds(final int[] ids)
        {
            // The first call creates the holder; later calls replace the array inside the same
            // holder.
            if (this.ids == null)
                this.ids = new AtomicReference<>(ids);
            else
                this.ids.set(ids);

            return this;
        }

        public final ActionBuilder addOption(final int option)
        {
            options |= option;

            return this;
        }

        public final int getRequestCode()
        {
            return requestCode;
        }

        public final Params getParams()
        {
            return params;
        }

        public final int[] getIds()
        {
            return ids == null ? null : ids.get();
        }

        /**
         * Tests the options field with BitUtils.isSet and 1. The enabled constructor flag is what
         * sets options to 1.
         */
        public final boolean hasOptionOne()
        {
            return BitUtils.isSet(options, 1);
        }

        public final boolean hasOptionTwo()
        {
            return BitUtils.isSet(options, 2);
        }

        public final int getExtra()
        {
            return extra;
        }

        public final int getOrder()
        {
            return order;
        }

        public final ActionBuilder setOrder(final int order)
        {
            this.order = order;

            return this;
        }

        public final int getIdType()
        {
            return idType;
        }

        /**
         * Also sets idType to Icons.id_list, which getIdType reports from then on.
         */
        public final ActionBuilder withIds(final int... ids)
        {
            idType = Icons.id_list;
            return this.setIds(ids);
        }

        /**
         * Redeclared to return ActionBuilder, so chains keep the builder's setters.
         */
        public final ActionBuilder withState(final int state)
        {
            super.setState(state);

            return this;
        }

        public final ActionBuilder withEnabled(final boolean flag)
        {
            super.setEnabledFlag(flag);

            return this;
        }
    }

    /**
     * A group of actions. Actions without a sort order go to {@link #immediateActions}, the others to
     * {@link #delayedActions}.
     */
    public final static class ActionBatch
    {
        /**
         * Holds builders as well as SimpleActions with sort order 0, in insertion order.
         */
        public final ArrayList<Action<?>> immediateActions;
        public final ArrayList<Action.SimpleAction> delayedActions;

        public ActionBatch()
        {
            immediateActions = new ArrayList<>();
            delayedActions = new ArrayList<>();
        }

        /**
         * Builders have no sort order, so they always go to immediateActions.
         */
        public final void addAction(final Action.ActionBuilder builder)
        {
            immediateActions.add(builder);
        }

        /**
         * Example: an action given setSortOrder(5) goes to delayedActions, while one left at 0
         * goes to immediateActions. Each list keeps insertion order.
         */
        public final void addSimpleAction(final Action.SimpleAction action)
        {
            if (action.getSortOrder() == 0)
                immediateActions.add(action);
            else
                delayedActions.add(action);
        }
    }
}
