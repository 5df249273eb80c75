/*
 * Loads a profile slot's statistics for a chart page. createTask builds a StatisticsLoader from
 * the slot's id and the empty model that the subclass supplies. The loader posts a statistics
 * request, parses the XML reply into that model and returns it. Args carries the slot together
 * with the concrete page class, which it reads back by name from a Parcel so that the same page
 * can be rebuilt.
 */
package app.screen;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import app.action.StatisticsType;
import app.model.ProfileSlot;
import app.model.StatisticsData;
import app.net.Domain;
import app.util.Casts;
import app.util.Client;

import loading.Loader;

/**
 * A chart page of a profile slot: the slot's statistics come from the server (/statistics).
 */
public abstract class ChartPageFragment<A extends ChartSubpageFragment.ArgsBuilder<A, ?>, R extends StatisticsData.Result> extends ChartSubpageFragment<A, R, Loader.Task<?, ?, R, ?>> {

    /**
     * Package-private, so only classes in app.screen can subclass this page.
     */
    ChartPageFragment() {
    }

    /** The empty result that the reply is read into. */
    abstract R createModel();

    @Override
    final Loader.Task<?, ?, R, ?> createTask(final A args) {
        // createModel is called once per task, and the task fills in that object and returns it.
        return new StatisticsLoader<>(getThreadSafeContext(), args.item.getId(), createModel());
    }

    /** Reads the fill-cycle statistics of one profile into the model; null when the server fails. */
    private static final class StatisticsLoader<R extends StatisticsData.Result> extends Loader.Task<String, Void, R, Client> {
        private final Context context;
        private final String profile;
        /**
         * Filled in place by load and returned as the task's result, so the caller gets the same
         * object that createModel produced.
         */
        private final R model;

        StatisticsLoader(final Context context, final String profile, final R model) {
            this.context = context;
            this.profile = profile;
            this.model = model;
        }

        @Override
        protected final R load() throws Exception {
            // The profile id is HTML-escaped, so quotes or angle brackets in it stay inside the
            // attribute value. The type is always the fill-cycle statistic, whichever subclass
            // created the task.
            final Domain reply = new Client(this.context).post(6, "<request><statistics profile=\"" + TextUtils.htmlEncode(this.profile)
                    + "\" type=\"" + StatisticsType.stFillCycles.getKey() + "\"/></request>");
            // Any status other than 200 gives null instead of an exception. A 500 reply, for
            // example, returns null and leaves the model unread.
            if (reply.getStatus() != 200) return null;
            // The stream is closed even when parsing throws, and a parse error propagates out of
            // load as an exception.
            try (InputStream in = reply.openStream()) {
                this.model.read(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in));
            }
            return this.model;
        }
    }

    /** The profile slot and the chart page that shows it. */
    public static final class Args extends ChartSubpageFragment.ArgsBuilder<Args, ProfileSlot> {
        public static final Parcelable.Creator<Args> CREATOR = new Parcelable.Creator<Args>() {
            @Override
            public final Args createFromParcel(final Parcel source) {
                return new Args(source);
            }

            @Override
            public final Args[] newArray(final int size) {
                return new Args[size];
            }
        };

        private final Class<? extends ChartPageFragment<Args, ?>> page;

        @SuppressWarnings("unchecked")
        private Args(final Parcel source) {
            super(source);
            try {
                // The class name is read after the parent's fields, so it must come in the same
                // order in the parcel. An unknown name becomes an IllegalStateException. The cast
                // is not checked at runtime, so a class of the wrong kind fails only when it is
                // used as a page.
                this.page = (Class<? extends ChartPageFragment<Args, ?>>) Casts.forName(source.readString());
            } catch (final ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        public Args(final ProfileSlot profile, final Class<? extends ChartPageFragment<Args, ?>> page) {
            super(profile);
            this.page = page;
        }

        @Override
        protected final Class<? extends BaseFragment<Args, ?>> getFragmentClass() {
            // The page class passed to the constructor decides which fragment these arguments
            // open.
            return this.page;
        }
    }
}
