/*
 * Stand-in for the app's server, which cannot be had. It is not part of the app: a small HTTP
 * server (JDK only) on 127.0.0.1 that answers the app's requests from its own state (codes,
 * accounts, categories, one entity per installation, statistics, images), computed per request.
 *
 * Wire format of every endpoint. Request: form field "xml" (POST body, x-www-form-urlencoded, or
 * the query string) holding an XML document whose root (any name) holds one request element; its
 * values are attributes, as XmlConfigs.buildConfigXml writes them (a child element of the same
 * name is read too). Reply: text/xml, root <reply>, values as child elements with text, as
 * LinkItem.readXml reads them. A failure is a titled InfoItem, <info><caption>C</caption>
 * <title>server message</title></info>, with HTTP 200 when the request was readable and 400/404
 * when it was not.
 *
 * POST /code (XmlConfigs.TextRequest, endpoint 2)   <cn v="CODE" t="1"/>
 *   -> <name>CODE</name><file>FILE</file><content><flags>F</flags><type>T</type>...
 *      <data>PNG, Base64</data></content>          (flag 1 = enabled, types = code types)
 * POST /login          <login user="LOGIN or E-MAIL" password="P"/>
 *   -> <user>LOGIN</user><email>E</email><name>DISPLAY NAME</name><folder>CATEGORY ID</folder>
 * POST /register       <user login="L" password="P" email="E" .../>  (any other attribute, e.g.
 *      firstName, surname, commonName, group, city, phone, languageId, culture, is kept)
 *   -> as /login; login falls back to the e-mail, password at least 5 characters
 * POST /category       <category folder="ID" filter="TEXT"/>  (no folder: the first category)
 *   -> <id/><name/><description/><filter/><count/> and per match <entry><key/><title/><text/></entry>
 * POST /entity         <entity id="INSTALLATION"/>  (no id: the first installation)
 *   -> PipeTree: <id/><name/> <selection>valid code type</selection>... <group><id/><name/></group>...
 *      <pipe><id/><title/><group/><code/><access/><online>1|0</online>
 *      <pipe>child</pipe>...</pipe>...
 * POST /entity/device  <device installation="ID" code="CODE" name="NAME" area="GROUP NAME"
 *      access="1 with Drufi|0 without"/>  (no installation: the first one)
 *   -> the installation's PipeTree with the new pipe, plus <added>PIPE ID</added>
 * POST /statistics     <statistics profile="ID" type="fillCycles"/>
 *   -> <profile/><type/> and per range <range><name>week|month|year</name>
 *      <item><label/><value/><volume/></item>...</range>  (value = cycles, volume = their litres: each
 *      cycle of the day i days ago fills 10 + 5 * (i % 3) litres)
 * GET|POST /image      <image profile="ID" slot="N" width="W" height="H"/>
 *   -> image/png of W x H: the profile's week as bars on a colour of profile and slot
 * POST /password       <password email="E-MAIL or LOGIN"/>
 *   -> <email>E</email><sent>N</sent>  (a reset link "mailed" to the account; N counts its links)
 *
 * Seed state: codes SC1000 (types 1, 2), SC2000 (type 1), PT3000 (disabled, type 3), each code
 * registers one device; users demo / demo1234 (demo@example.com, folder 1) and fitter / fitter123
 * (fitter@example.com, folder 2); categories 1 Manuals and
 * 2 Certificates; installations, in this order, 3 Plant (needs type 1; areas Boiler room, Cellar; pipes Cold line > Cellar tap >
 * Sink, Boiler line > Heating loop and, in area Boiler room, Radiator; devices SK12CD56 offline, an access code the picker takes, and SC1000 online),
 * 1 Home (needs type 1; areas Ground floor, Basement) and 2 Workshop (needs types 1 and 2; area Hall). Statistics are
 * made up per profile on first use (366 days), or set by setHistory; ranges list only the days of the history.
 * Start: java stub.server.AppServer [port] (default 8080), or AppServer.start(0) in tests.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class AppServer
{
    /** A request that fails; status 200 for a readable request the server refuses. */
    private static final class Failure extends Exception
    {
        private static final long serialVersionUID = 1L;

        Failure(final int status, final String caption, final String message)
        {
            super(message);
            this.status = status;
            this.caption = caption;
        }

        final int status;
        final String caption;
    }

    private static final class Code
    {
        Code(final String name, final String fileName, final int flags, final int... types)
        {
            this.name = name;
            this.fileName = fileName;
            this.flags = flags;
            this.types = types;
        }

        final String name, fileName;
        final int flags;
        final int[] types;
        String usedBy = null;
    }

    private static final class Pipe
    {
        Pipe(final String id, final String title, final String group, final String code, final int access, final boolean online)
        {
            this.id = id;
            this.title = title;
            this.group = group;
            this.code = code;
            this.access = access;
            this.online = online;
        }

        final String id, title, group, code;
        final int access;
        final boolean online;
        final List<Pipe> children = new ArrayList<>();
    }

    private static final class Installation
    {
        Installation(final String id, final String name, final int... selections)
        {
            this.id = id;
            this.name = name;
            this.selections = selections;
        }

        final String id, name;
        final int[] selections;
        final Map<String, String> groups = new LinkedHashMap<>();
        final List<Pipe> pipes = new ArrayList<>();
        int nextPipe = 1;

        Pipe addPipe(final String title, final String group, final String code, final int access, final boolean online)
        {
            return new Pipe("p" + (this.nextPipe++), title, group, code, access, online);
        }
    }

    /** Collects the children of the <reply> root. */
    private static final class Reply
    {
        private final StringBuilder xml = new StringBuilder();

        Reply add(final String name, final Object value)
        {
            this.xml.append('<').append(name).append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
            return this;
        }

        Reply open(final String name)
        {
            this.xml.append('<').append(name).append('>');
            return this;
        }

        Reply close(final String name)
        {
            this.xml.append("</").append(name).append('>');
            return this;
        }

        byte[] bytes()
        {
            return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><reply>" + this.xml + "</reply>").getBytes(StandardCharsets.UTF_8);
        }

        private static String escape(final String text)
        {
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }

    public static void main(final String[] args) throws IOException
    {
        final AppServer server = start((args.length > 0) ? Integer.parseInt(args[0]) : 8080);

        System.out.println("App server stand-in at " + server.getUrl());
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static AppServer start(final int port) throws IOException
    {
        final AppServer result = new AppServer(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0));

        result.server.start();

        return result;
    }

    private AppServer(final HttpServer server)
    {
        this.server = server;
        // No executor: the one dispatcher thread handles every request, so the state needs no locks.
        server.createContext("/", this::handle);

        for (final Code code : new Code[] { new Code("SC1000", "device-sc1000.png", 1, 1, 2), new Code("SC2000", "device-sc2000.png", 1, 1), new Code("PT3000", "device-pt3000.png", 0, 3) })
            this.codes.put(code.name, code);

        this.categories.put("1", new String[][] { { "Manuals", "Manuals of the installed devices" }, { "m1", "Installation manual", "Mounting and first start" }, { "m2", "Operating manual", "Daily use and settings" }, { "m3", "Maintenance guide", "Service intervals and spare parts" } });
        this.categories.put("2", new String[][] { { "Certificates", "Test and conformity certificates" }, { "c1", "Drinking water certificate", "Hygiene test report" }, { "c2", "Declaration of conformity", "CE declaration" } });

        this.addAccount(new LinkedHashMap<>(Map.of("login", "demo", "password", "demo1234", "email", "demo@example.com", "firstName", "Demo", "surname", "User")));
        this.addAccount(new LinkedHashMap<>(Map.of("login", "fitter", "password", "fitter123", "email", "fitter@example.com", "folder", "2")));

        // Plant comes first: it is the default installation.
        Installation home = new Installation("3", "Plant", 1);
        final Pipe boiler = home.addPipe("Boiler line", "", "SC1000", 1, true);
        boiler.children.add(home.addPipe("Heating loop", "", "", 1, true));
        final Pipe cold = home.addPipe("Cold line", "", "", 1, true);
        final Pipe cellar = home.addPipe("Cellar tap", "", "", 1, true);
        cellar.children.add(home.addPipe("Sink", "", "SK12CD56", 1, false));
        cold.children.add(cellar);
        home.groups.put("g1", "Boiler room");
        home.groups.put("g2", "Cellar");
        boiler.children.add(home.addPipe("Radiator", "g1", "", 1, true));
        home.pipes.add(cold);
        home.pipes.add(boiler);
        this.installations.put(home.id, home);

        home = new Installation("1", "Home", 1);
        home.groups.put("g1", "Ground floor");
        home.groups.put("g2", "Basement");
        final Pipe main = home.addPipe("Main line", "g2", "", 0, true);
        main.children.add(home.addPipe("Kitchen branch", "g1", "", 0, true));
        main.children.add(home.addPipe("Garden tap", "g1", "", 0, false));
        home.pipes.add(main);
        this.installations.put(home.id, home);

        home = new Installation("2", "Workshop", 1, 2);
        home.groups.put("g1", "Hall");
        home.pipes.add(home.addPipe("Supply", "g1", "", 0, true));
        this.installations.put(home.id, home);
    }

    private final HttpServer server;
    private final Map<String, Code> codes = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    private final Map<String, String[][]> categories = new LinkedHashMap<>();
    private final Map<String, Installation> installations = new LinkedHashMap<>();
    private final Map<String, int[]> statistics = new HashMap<>();

    public int getPort()
    {
        return this.server.getAddress().getPort();
    }

    public String getUrl()
    {
        return "http://127.0.0.1:" + this.getPort() + "/";
    }

    public void stop()
    {
        this.server.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException
    {
        final String path = exchange.getRequestURI().getPath();
        String type = "text/xml; charset=utf-8";
        int status = 200;
        byte[] body = null;

        try
        {
            final Map<String, String> form = readForm(exchange);
            final Reply reply = new Reply();

            switch (path)
            {
                case "/code": this.lookup(request(form, "cn"), reply); break;
                case "/login": this.login(request(form, "login"), reply); break;
                case "/register": this.register(request(form, "user"), reply); break;
                case "/category": this.category(request(form, "category"), reply); break;
                case "/entity": this.writeTree(this.installation(arg(request(form, "entity"), "id")), reply); break;
                case "/entity/device": this.registerDevice(request(form, "device"), reply); break;
                case "/statistics": this.statistics(request(form, "statistics"), reply); break;
                case "/image": body = this.image(request(form, "image")); type = "image/png"; break;
                case "/password": this.resetPassword(request(form, "password"), reply); break;
                default: throw new Failure(404, "Server", "Unknown path: " + path);
            }

            if (body == null)
                body = reply.bytes();
        }
        catch (final Failure e)
        {
            status = e.status;
            body = new Reply().open("info").add("caption", e.caption).add("title", e.getMessage()).close("info").bytes();
        }
        catch (final Exception e)
        {
            status = 500;
            body = new Reply().open("info").add("caption", "Server").add("title", "Server error: " + e).close("info").bytes();
        }

        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);

        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private void lookup(final Element request, final Reply reply) throws Failure, IOException
    {
        final Code code = this.codes.get(arg(request, "v"));

        if (code == null)
            throw new Failure(200, "Code lookup", "Unknown code: " + arg(request, "v"));

        reply.add("name", code.name).add("file", code.fileName).open("content").add("flags", code.flags);
        for (final int type : code.types)
            reply.add("type", type);

        // The content data is the device picture, a small PNG in the code's colour.
        final int[] pixels = new int[48 * 48];
        Arrays.fill(pixels, 0xff000000 | (code.name.hashCode() & 0xffffff));
        reply.add("data", Base64.getEncoder().encodeToString(png(48, 48, pixels))).close("content");
    }

    private void login(final Element request, final Reply reply) throws Failure
    {
        final String user = arg(request, "user");

        for (final Map<String, String> account : this.accounts.values())
            if ((user.equals(account.get("login")) || user.equals(account.get("email"))) && arg(request, "password").equals(account.get("password")))
            {
                writeAccount(account, reply);
                return;
            }

        throw new Failure(200, "Login", "Wrong user name or password.");
    }

    private void register(final Element request, final Reply reply) throws Failure
    {
        final Map<String, String> values = new LinkedHashMap<>();

        for (int i = 0; i < request.getAttributes().getLength(); i++)
            values.put(request.getAttributes().item(i).getNodeName(), request.getAttributes().item(i).getNodeValue().trim());

        final String email = arg(request, "email");
        final String login = arg(request, "login").isEmpty() ? email : arg(request, "login");

        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw new Failure(200, "Registration", "Invalid e-mail address: " + email);
        if (arg(request, "password").length() < 5)
            throw new Failure(200, "Registration", "The password needs at least 5 characters.");

        for (final Map<String, String> account : this.accounts.values())
            if (login.equals(account.get("login")) || email.equals(account.get("email")))
                throw new Failure(200, "Registration", "Already registered: " + (login.equals(account.get("login")) ? login : email));

        values.put("login", login);
        values.put("password", arg(request, "password"));
        writeAccount(this.addAccount(values), reply);
    }

    /** Records a reset link for the account of the e-mail (or login); the stand-in sends no mail. */
    private void resetPassword(final Element request, final Reply reply) throws Failure
    {
        final String user = arg(request, "email");

        for (final Map<String, String> account : this.accounts.values())
            if (!user.isEmpty() && (user.equalsIgnoreCase(account.getOrDefault("email", "")) || user.equals(account.get("login"))))
            {
                account.merge("resets", "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
                reply.add("email", account.getOrDefault("email", "")).add("sent", account.get("resets"));
                return;
            }

        throw new Failure(200, "Password", "No account with this e-mail address: " + user);
    }

    private Map<String, String> addAccount(final Map<String, String> account)
    {
        account.putIfAbsent("folder", this.categories.keySet().iterator().next());
        this.accounts.put(account.get("login"), account);

        return account;
    }

    private static void writeAccount(final Map<String, String> account, final Reply reply)
    {
        final String name = (account.getOrDefault("firstName", "") + " " + account.getOrDefault("surname", "")).trim();

        reply.add("user", account.get("login")).add("email", account.getOrDefault("email", "")).add("name", name.isEmpty() ? account.get("login") : name).add("folder", account.get("folder"));
    }

    private void category(final Element request, final Reply reply) throws Failure
    {
        final String folder = arg(request, "folder").isEmpty() ? this.categories.keySet().iterator().next() : arg(request, "folder");
        final String filter = arg(request, "filter");
        final String[][] category = this.categories.get(folder);

        if (category == null)
            throw new Failure(200, "Category", "Unknown category: " + folder);

        final List<String[]> found = new ArrayList<>();
        for (int i = 1; i < category.length; i++)
            if ((category[i][1] + " " + category[i][2]).toLowerCase(Locale.ROOT).contains(filter.toLowerCase(Locale.ROOT)))
                found.add(category[i]);

        reply.add("id", folder).add("name", category[0][0]).add("description", category[0][1]).add("filter", filter).add("count", found.size());
        for (final String[] entry : found)
            reply.open("entry").add("key", entry[0]).add("title", entry[1]).add("text", entry[2]).close("entry");
    }

    private Installation installation(final String id) throws Failure
    {
        final Installation result = this.installations.get(id.isEmpty() ? this.installations.keySet().iterator().next() : id);

        if (result == null)
            throw new Failure(200, "Installation", "Unknown installation: " + id);

        return result;
    }

    private void writeTree(final Installation installation, final Reply reply)
    {
        reply.add("id", installation.id).add("name", installation.name);
        for (final int type : installation.selections)
            reply.add("selection", type);
        for (final Map.Entry<String, String> group : installation.groups.entrySet())
            reply.open("group").add("id", group.getKey()).add("name", group.getValue()).close("group");
        for (final Pipe pipe : installation.pipes)
            writePipe(pipe, reply);
    }

    private static void writePipe(final Pipe pipe, final Reply reply)
    {
        reply.open("pipe").add("id", pipe.id).add("title", pipe.title).add("group", pipe.group).add("code", pipe.code).add("access", pipe.access).add("online", pipe.online ? 1 : 0);
        for (final Pipe child : pipe.children)
            writePipe(child, reply);
        reply.close("pipe");
    }

    private void registerDevice(final Element request, final Reply reply) throws Failure
    {
        final Installation installation = this.installation(arg(request, "installation"));
        final Code code = this.codes.get(arg(request, "code"));
        final String name = arg(request, "name"), area = arg(request, "area");
        String group = "";

        if (code == null)
            throw new Failure(200, "Registration", "Unknown code: " + arg(request, "code"));
        if ((code.flags & 1) == 0)
            throw new Failure(200, "Registration", "The code " + code.name + " is disabled.");
        if (code.usedBy != null)
            throw new Failure(200, "Registration", "The code " + code.name + " is already registered for the device " + code.usedBy + ".");
        for (final int type : installation.selections)
            if (Arrays.stream(code.types).noneMatch(t -> t == type))
                throw new Failure(200, "Registration", "The code " + code.name + " is not valid for " + installation.name + ".");
        if (name.isEmpty())
            throw new Failure(200, "Registration", "The device name is missing.");

        for (final Map.Entry<String, String> entry : installation.groups.entrySet())
            if (entry.getValue().equals(area))
                group = entry.getKey();
        if (group.isEmpty() && !area.isEmpty())
            throw new Failure(200, "Registration", "Unknown area: " + area);

        final Pipe pipe = installation.addPipe(name, group, code.name, "1".equals(arg(request, "access")) ? 1 : 0, true);
        installation.pipes.add(pipe);
        code.usedBy = name;

        this.writeTree(installation, reply);
        reply.add("added", pipe.id);
    }

    /** Daily counts of the profile, index 0 = today, made up once per profile. */
    private int[] days(final String profile) throws Failure
    {
        if (profile.isEmpty())
            throw new Failure(200, "Statistics", "The profile is missing.");

        return this.statistics.computeIfAbsent(profile, p -> new Random(p.hashCode()).ints(366, 0, 10).toArray());
    }

    /** Sets the daily counts of a profile, index 0 = today; a shorter history lists fewer days. */
    public void setHistory(final String profile, final int... days)
    {
        this.statistics.put(profile, days.clone());
    }

    private void statistics(final Element request, final Reply reply) throws Failure
    {
        final String type = arg(request, "type").isEmpty() ? "fillCycles" : arg(request, "type");
        final int[] days = this.days(arg(request, "profile"));
        final LocalDate today = LocalDate.now();

        if (!type.equals("fillCycles"))
            throw new Failure(200, "Statistics", "Unknown statistics type: " + type);

        reply.add("profile", arg(request, "profile")).add("type", type).open("range").add("name", "week");
        for (int i = Math.min(6, days.length - 1); i >= 0; i--)
            reply.open("item").add("label", today.minusDays(i).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)).add("value", days[i]).add("volume", litres(days, i)).close("item");

        reply.close("range").open("range").add("name", "month");
        for (int i = Math.min(29, days.length - 1); i >= 0; i--)
            reply.open("item").add("label", today.minusDays(i).getDayOfMonth() + "." + today.minusDays(i).getMonthValue() + ".").add("value", days[i]).add("volume", litres(days, i)).close("item");

        reply.close("range").open("range").add("name", "year");
        for (int m = 11; m >= 0; m--)
        {
            final YearMonth month = YearMonth.from(today).minusMonths(m);
            int sum = 0, counted = 0, volume = 0;

            for (int i = 0; i < days.length; i++)
                if (YearMonth.from(today.minusDays(i)).equals(month))
                {
                    sum += days[i];
                    volume += litres(days, i);
                    counted++;
                }
            if (counted > 0)
                reply.open("item").add("label", month.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)).add("value", sum).add("volume", volume).close("item");
        }
        reply.close("range");
    }

    /** Litres of the cycles of the day i days ago: each fills 10 + 5 * (i % 3) litres. */
    private static int litres(final int[] days, final int i)
    {
        return days[i] * (10 + (5 * (i % 3)));
    }

    private byte[] image(final Element request) throws Failure, IOException
    {
        final int width, height, slot;

        try
        {
            width = Integer.parseInt(arg(request, "width"));
            height = Integer.parseInt(arg(request, "height"));
            slot = arg(request, "slot").isEmpty() ? 0 : Integer.parseInt(arg(request, "slot"));
        }
        catch (final NumberFormatException e)
        {
            throw new Failure(400, "Image", "Width, height and slot must be numbers.");
        }
        if ((width < 1) || (height < 1) || (width > 4096) || (height > 4096))
            throw new Failure(400, "Image", "Size out of range: " + width + " x " + height);

        final int[] days = this.days(arg(request, "profile"));
        final int[] pixels = new int[width * height];
        final int background = 0xff000000 | ((arg(request, "profile") + "/" + slot).hashCode() & 0x7f7f7f);

        // Seven bars, oldest day left, each up to 90 % of the height for a count of 9.
        for (int x = 0; x < width; x++)
        {
            final int day = 6 - ((x * 7) / width);
            final boolean inBar = ((x * 7) % width) >= (width / 5);
            final int top = height - (((day < days.length ? days[day] : 0) * height * 9) / 100);

            for (int y = 0; y < height; y++)
                pixels[(y * width) + x] = (inBar && (y >= top)) ? 0xffffffff : background;
        }

        return png(width, height, pixels);
    }

    private static byte[] png(final int width, final int height, final int[] pixels) throws IOException
    {
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        image.setRGB(0, 0, width, height, pixels, 0, width);
        ImageIO.write(image, "png", out);

        return out.toByteArray();
    }

    private static Map<String, String> readForm(final HttpExchange exchange) throws IOException
    {
        final Map<String, String> result = new HashMap<>();
        final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        final String query = exchange.getRequestURI().getRawQuery();

        for (final String pair : ((query == null) ? body : (query + "&" + body)).split("&"))
            if (pair.indexOf('=') > 0)
                result.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));

        return result;
    }

    /** The first element of that name in the posted document. */
    private static Element request(final Map<String, String> form, final String name) throws Failure
    {
        final NodeList found;

        if (form.get("xml") == null)
            throw new Failure(400, "Request", "The form field xml is missing.");

        try
        {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            final DocumentBuilder builder = factory.newDocumentBuilder();
            // The reply carries the parser's message; nothing goes to stderr.
            builder.setErrorHandler(null);
            found = builder.parse(new InputSource(new StringReader(form.get("xml")))).getElementsByTagName(name);
        }
        catch (final Exception e)
        {
            throw new Failure(400, "Request", "Unreadable XML: " + e.getMessage());
        }
        if (found.getLength() == 0)
            throw new Failure(400, "Request", "The element <" + name + "> is missing.");

        return (Element) found.item(0);
    }

    /** An attribute, else the text of a child element of that name, else "". */
    private static String arg(final Element element, final String name)
    {
        if (element.hasAttribute(name))
            return element.getAttribute(name).trim();

        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
            if ((child instanceof Element) && child.getNodeName().equals(name))
                return child.getTextContent().trim();

        return "";
    }
}
