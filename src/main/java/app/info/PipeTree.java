/*
 * Parses the XML reply for one installation into its name, an optional info item, a tree of pipes
 * and groups, and lists of areas and selections. The constructor reads the name and info, builds
 * the pipe tree with readPipes and keeps the root node, which getContacts, getAreaNames and
 * getSelections read on demand. LoadTask gives the request machinery a loader whose XML handler
 * passes the document to TreeLoader, which builds the tree. Snapshot keeps only the name and id,
 * so a chosen installation can pass through a Parcel and be loaded again.
 */
package app.info;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.DataSource;
import app.net.Domain;
import app.request.BaseBuilder;
import app.request.XmlRequestTask;
import app.stream.Loader;
import app.task.DocumentHandler;
import app.task.ResultSource;
import app.task.XmlResponse;
import app.util.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An installation as the server sends it: its name, or the server's info item.
 */
public final class PipeTree {
    private final String name;
    private final InfoItem info;

    private PipeTree(final Document document) {
        final Node root = document.getDocumentElement();
        final Node info = XmlUtils.getChild(root, "info");
        this.name = XmlUtils.getText(root, "name");
        // An InfoItem is built only when the reply has an info child.
        this.info = info == null ? null : InfoItem.nodeFactory.create(info);
        // The fields declared further down are assigned here too; being final, both must be set
        // before the constructor ends.
        this.roots = readPipes(root);
        this.root = root;
    }

    /** The installation's name. */
    public final String getName() {
        return this.name;
    }

    public final InfoItem getInfo() {
        return this.info;
    }

    /** The tree's name and installation id as they travel in a result. */
    public static final class Snapshot implements Parcelable {
        public static final Parcelable.Creator<Snapshot> CREATOR = new Parcelable.Creator<Snapshot>() {
            @Override
            public final Snapshot createFromParcel(final Parcel source) {
                return new Snapshot(source.readString(), source.readString());
            }

            @Override
            public final Snapshot[] newArray(final int size) {
                return new Snapshot[size];
            }
        };

        private final String name, id;

        private Snapshot(final String name, final String id) {
            this.name = name;
            this.id = id;
        }

        public Snapshot(final PipeTree tree) {
            // The id is read from the tree's root when the snapshot is made.
            this(tree.name, XmlUtils.getText(tree.root, "id"));
        }

        public final String getName() {
            return this.name;
        }

        /** The installation's id, to load its tree again. */
        public final String getId() {
            return this.id;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(this.name);
            dest.writeString(this.id);
        }
    }

    private static final class TreeLoader implements DocumentHandler<Void>, ResultSource<PipeTree> {
        private PipeTree tree = null;

        @Override
        public final void handle(final Document container, final Void cargo) {
            // Each handled document replaces the tree; getResult stays null until then.
            this.tree = new PipeTree(container);
        }

        @Override
        public final PipeTree getResult() {
            return this.tree;
        }
    }

    /** Loads the tree a request selects. */
    public static final class LoadTask extends XmlRequestTask<BaseBuilder<PipeTree>, PipeTree> {
        public LoadTask(final DataSource source, final BaseBuilder<PipeTree> request) {
            super(source, request);
        }

        @Override
        protected final Loader<Domain, ? extends ResultSource<PipeTree>> createLoader(final Domain domain, final DataSource source, final BaseBuilder<PipeTree> config) {
            // No cargo is needed, because the tree is built from the document alone.
            return new Loader.Fixed<>(new XmlResponse.Handler<>(new TreeLoader()), (Void) null);
        }
    }

    private final PipeList<Pipe> roots;

    /** The root pipes; a pipe's group becomes a group node among its parent's children. */
    private static PipeList<Pipe> readPipes(final Node root) {
        // Group names are collected first from the root's group children, keyed by id, so that
        // pipes can name their group node whatever order the elements come in.
        final java.util.Map<String, String> names = new java.util.HashMap<>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
            if ("group".equals(n.getNodeName())) names.put(XmlUtils.getText(n, "id"), XmlUtils.getText(n, "name"));
        final PipeList<Pipe> list = new PipeList<>(null);
        readPipes(root, list, names, "");
        return list;
    }

    private static void readPipes(final Node parent, final PipeList<Pipe> into, final java.util.Map<String, String> names, final String scope) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only pipe elements become nodes; any other child is skipped here.
            if (!"pipe".equals(n.getNodeName())) continue;
            // Access is true only for the exact text 1; the online text goes to PipeStatus through
            // the constructor.
            final Pipe pipe = new Pipe(XmlUtils.getText(n, "id"), XmlUtils.getText(n, "title"), XmlUtils.getText(n, "code"),
                    "1".equals(XmlUtils.getText(n, "access")), XmlUtils.getText(n, "online"));
            final String group = XmlUtils.getText(n, "group");
            PipeList<Pipe> target = into;
            if (group != null && !group.isEmpty()) {
                PipeGroup node = null;
                // Group nodes are found again by scoped id among the nodes at this level, so pipes
                // sharing a group end up in one node.
                for (app.tree.TreeNode<?, Pipe> c : into) if (c instanceof PipeGroup && c.getId().equals(scope + group)) node = (PipeGroup) c;
                // A group's id is scoped by its parent pipe: group a stays a at the root but
                // becomes P1/a below pipe P1. The display name comes from the unscoped id, or is
                // the id itself when no group element names it.
                if (node == null) into.add(node = new PipeGroup(scope + group, names.containsKey(group) ? names.get(group) : group));
                target = node.getChildren(true);
            }
            target.add(pipe);
            // Nested pipe elements become children of this pipe even when it sits in a group, with
            // this pipe's id plus a slash as the scope.
            readPipes(n, pipe.getChildren(true), names, pipe.getId() + "/");
        }
    }

    public final PipeList<Pipe> getRootList() {
        return this.roots;
    }

    /** The root of the tree: its pipes. */
    public final PipeList<Pipe> getRoot() {
        return this.roots;
    }

    public final PipeGroup findGroup(final String id) {
        return this.roots.find(id, PipeGroup.class);
    }

    /** The reply's root: the installation's id, its areas (groups) and the code types it takes. */
    private final Node root;

    /** The installation as a registration target; type 2 when it has areas to pick from. */
    public final app.device.AreaInfo getContacts() {
        // The type is 1 when the root has no group children and 2 otherwise; the id is the text of
        // the root's id element.
        return new app.device.AreaInfo(XmlUtils.getText(this.root, "id"), getChildTexts("group").isEmpty() ? 1 : 2);
    }

    /** The names of the installation's areas, in the server's order. */
    public final java.util.List<String> getAreaNames() {
        return getChildTexts("group");
    }

    /** The register-code types the installation accepts. */
    public final java.util.List<Integer> getSelections() {
        final java.util.List<Integer> result = new java.util.ArrayList<>();
        // Each text is trimmed and parsed; a text that is not an integer throws
        // NumberFormatException.
        for (final String text : getChildTexts("selection")) result.add(Integer.valueOf(text.trim()));
        return result;
    }

    private java.util.List<String> getChildTexts(final String name) {
        final java.util.List<String> result = new java.util.ArrayList<>();
        for (Node child = this.root.getFirstChild(); child != null; child = child.getNextSibling()) {
            // A child with a name element contributes that element's text, and any other child its
            // own whole text, trimmed; a group with an id and a name gives just the name.
            final Node named = name.equals(child.getNodeName()) ? XmlUtils.getChild(child, "name") : null;
            if (name.equals(child.getNodeName())) result.add((named != null ? named : child).getTextContent().trim());
        }
        return result;
    }
}
