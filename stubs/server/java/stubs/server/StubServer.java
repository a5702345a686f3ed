// Stands in for the Instagram servers the app talks to, which cannot be reached here: the web site
// https://www.instagram.com/ ("web") and the API https://i.instagram.com/api/v1/ ("v1"). A small
// HTTP/1.1 server on 127.0.0.1 that computes every answer from the request and the JSON files and
// media of its data folder (stubs/server/data). The viewer is the ds_user_id value of the Cookie
// header. Unknown or empty users, ids and shortcodes answer 404. Media URLs in answers point back at
// this server through the request's Host header.
// It reads requests off plain sockets because com.sun.net.httpserver rejects (400) the raw '{' and
// ':' the app sends in the graphql "variables" query parameter.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    static final String PROFILE_QUERY_HASH = "472f257a40c653c64c666ce877d59d2b";
    static final String TIMELINE_QUERY_HASH = "6b838488258d7a4820e48d209ef79eb1";
    /** Posts on a profile answer; the graphql profile query pages on from there. */
    static final int PROFILE_FIRST_PAGE = 3;
    /** Page size of the graphql profile query when its variables carry no "first". */
    static final int DEFAULT_PAGE = 12;
    static final int TIMELINE_PAGE = 3;

    private static final Pattern MEDIA = Pattern.compile("/media/([^/]*)");
    private static final Pattern USER_INFO = Pattern.compile("/api/v1/users/([^/]*)/info");
    private static final Pattern HIGHLIGHTS_TRAY = Pattern.compile("/api/v1/highlights/([^/]*)/highlights_tray/");
    private static final Pattern REEL_MEDIA = Pattern.compile("/api/v1/feed/user/([^/]*)/reel_media/");
    private static final Pattern SHORTCODE = Pattern.compile("/p/([^/]*)/");
    private static final Pattern PROFILE = Pattern.compile("/([^/]*)/");

    private final StubData data;
    private final ServerSocket socket;
    private final ExecutorService workers = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "stub-server-worker");
        thread.setDaemon(true);
        return thread;
    });
    private final Thread acceptor = new Thread(this::acceptLoop, "stub-server");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(StubData data, ServerSocket socket) {
        this.data = data;
        this.socket = socket;
        acceptor.setDaemon(true);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) answering from the data folder. */
    public static StubServer start(int port) {
        try {
            StubData data = new StubData(dataDir());
            StubServer server = new StubServer(data, new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
            server.acceptor.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Stands in for https://www.instagram.com/ */
    public String webUrl() {
        // Plain HTTP on the loopback address, whereas Instagram serves its site and API over
        // HTTPS.
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Stands in for https://i.instagram.com/api/v1/ */
    public String apiUrl() {
        return webUrl() + "api/v1/";
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        workers.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("web: " + server.webUrl());
        System.out.println("v1:  " + server.apiUrl());
        server.acceptor.join();
    }

    /** System property stubs.server.data, else stubs/server/data or data under the working directory. */
    private static Path dataDir() {
        String configured = System.getProperty("stubs.server.data");
        if (configured != null) {
            return Paths.get(configured);
        }
        Path fromProject = Paths.get("stubs", "server", "data");
        return Files.isDirectory(fromProject) ? fromProject : Paths.get("data");
    }

    // ---- HTTP ----

    private static final class Request {
        final String path;
        final Map<String, String> query;
        /** http://<Host header>/ */
        final String base;
        final StubData.User viewer;

        Request(String path, Map<String, String> query, String base, StubData.User viewer) {
            this.path = path;
            this.query = query;
            this.base = base;
            this.viewer = viewer;
        }
    }

    private static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final String etag;

        Response(int status, String contentType, byte[] body, String etag) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.etag = etag;
        }
    }

    private void acceptLoop() {
        while (true) {
            Socket client;
            try {
                client = socket.accept();
            } catch (IOException e) {
                if (socket.isClosed()) {
                    return;
                }
                e.printStackTrace();
                continue;
            }
            workers.execute(() -> serve(client));
        }
    }

    /** One request per connection: the answer is sent with Connection: close. */
    private void serve(Socket client) {
        try (Socket connection = client) {
            connection.setSoTimeout(10_000);
            InputStream in = new BufferedInputStream(connection.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            // Repeated headers (Cookie) are joined with "; ".
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.merge(line.substring(0, colon).trim(), line.substring(colon + 1).trim(), (a, b) -> a + "; " + b);
                }
            }
            String[] parts = requestLine.split(" ");
            Response response = parts.length == 3 ? answer(parts[0], parts[1], headers) : error(400, "bad request line");
            write(connection.getOutputStream(), parts[0], response);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (line.size() > 65536) {
                throw new IOException("line too long");
            }
            line.write(b);
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        String text = line.toString("ISO-8859-1");
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    private static void write(OutputStream socketOut, String method, Response response) throws IOException {
        OutputStream out = new BufferedOutputStream(socketOut);
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.status).append(' ')
                .append(reason(response.status)).append("\r\n")
                .append("Content-Type: ").append(response.contentType).append("\r\n")
                .append("Content-Length: ").append(response.body.length).append("\r\n");
        if (response.etag != null) {
            head.append("ETag: ").append(response.etag).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(method)) {
            out.write(response.body);
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Internal Server Error";
        }
    }

    private Response answer(String method, String target, Map<String, String> headers) {
        // Any method but GET and HEAD gets 405 here. Instagram's API also takes POST requests, for
        // example to log in.
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            return error(405, "method not allowed");
        }
        int mark = target.indexOf('?');
        String path = mark < 0 ? target : target.substring(0, mark);
        Map<String, String> query = parseQuery(mark < 0 ? "" : target.substring(mark + 1));
        String host = headers.getOrDefault("Host", "127.0.0.1:" + port());
        Request request = new Request(path, query, "http://" + host + "/", viewer(headers.get("Cookie")));
        try {
            return route(request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return error(500, String.valueOf(e));
        }
    }

    /** The user named by the ds_user_id cookie, or null. */
    private StubData.User viewer(String cookie) {
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                String trimmed = pair.trim();
                // The viewer comes from ds_user_id alone, with no session checked, whereas
                // Instagram authenticates a request by its sessionid cookie.
                if (trimmed.startsWith("ds_user_id=")) {
                    return data.user(trimmed.substring("ds_user_id=".length()));
                }
            }
        }
        return null;
    }

    /** First value of each parameter, decoded leniently (raw or %-encoded). */
    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = decode(equals < 0 ? pair : pair.substring(0, equals), true);
            query.putIfAbsent(name, equals < 0 ? "" : decode(pair.substring(equals + 1), true));
        }
        return query;
    }

    /** Decodes %XX escapes and keeps everything else as it came, including a stray '%'. */
    private static String decode(String text, boolean plusIsSpace) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length() && hex(text.charAt(i + 1)) >= 0 && hex(text.charAt(i + 2)) >= 0) {
                bytes.write(hex(text.charAt(i + 1)) * 16 + hex(text.charAt(i + 2)));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                bytes.write(' ');
            } else {
                byte[] raw = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(raw, 0, raw.length);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    private Response route(Request r) {
        Matcher m;
        if ((m = MEDIA.matcher(r.path)).matches()) {
            return media(decode(m.group(1), false));
        }
        if (r.path.equals("/api/v1/feed/reels_tray/")) {
            return reelsTray(r);
        }
        if (r.path.equals("/api/v1/users/search")) {
            return search(r);
        }
        if ((m = USER_INFO.matcher(r.path)).matches()) {
            return userInfo(r, decode(m.group(1), false));
        }
        if ((m = HIGHLIGHTS_TRAY.matcher(r.path)).matches()) {
            return highlightsTray(r, decode(m.group(1), false));
        }
        if (r.path.equals("/api/v1/feed/reels_media")) {
            return reelsMedia(r);
        }
        if ((m = REEL_MEDIA.matcher(r.path)).matches()) {
            return reelMedia(r, decode(m.group(1), false));
        }
        if (r.path.equals("/graphql/query/")) {
            return graphql(r);
        }
        if ("1".equals(r.query.get("__a"))) {
            if ((m = SHORTCODE.matcher(r.path)).matches()) {
                return shortcode(r, decode(m.group(1), false));
            }
            if ((m = PROFILE.matcher(r.path)).matches()) {
                return profile(r, decode(m.group(1), false));
            }
        }
        return error(404, "not found");
    }

    // ---- endpoints ----

    private Response media(String name) {
        StubData.Media media = data.media.get(name);
        if (media == null) {
            return error(404, "no such media");
        }
        String type = name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        return new Response(200, type, media.bytes, media.etag);
    }

    /** web {username}/?__a=1 */
    private Response profile(Request r, String username) {
        StubData.User user = data.userByName(username);
        if (user == null) {
            return error(404, "no such user");
        }
        JsonObject profile = obj("id", user.id, "username", user.username, "full_name", user.fullName,
                "biography", user.biography, "profile_pic_url", url(r, user.profilePic),
                "is_private", user.isPrivate,
                "followed_by_viewer", r.viewer != null && r.viewer.follows.contains(user.id),
                "edge_owner_to_timeline_media", userMedia(r, user, null, PROFILE_FIRST_PAGE));
        return ok(obj("graphql", obj("user", profile)));
    }

    /** web p/{shortcode}/?__a=1 */
    private Response shortcode(Request r, String code) {
        StubData.Post post = data.postsByShortcode.get(code);
        if (post == null || !data.canSee(r.viewer, data.user(post.owner))) {
            return error(404, "no such media");
        }
        return ok(obj("graphql", obj("shortcode_media", node(r, post))));
    }

    /** web graphql/query/?query_hash=...&variables={...} */
    private Response graphql(Request r) {
        JsonObject variables = variables(r.query.get("variables"));
        if (variables == null) {
            return error(404, "no variables");
        }
        String hash = r.query.get("query_hash");
        if (PROFILE_QUERY_HASH.equals(hash)) {
            StubData.User user = data.user(string(variables, "id"));
            if (user == null) {
                return error(404, "no such user");
            }
            int first = integer(variables, "first", DEFAULT_PAGE);
            if (first < 1) {
                return error(400, "bad first");
            }
            JsonObject media = userMedia(r, user, string(variables, "after"), first);
            if (media == null) {
                return error(404, "no such cursor");
            }
            return ok(obj("data", obj("user", obj("edge_owner_to_timeline_media", media))));
        }
        if (TIMELINE_QUERY_HASH.equals(hash)) {
            if (r.viewer == null) {
                return error(403, "login required");
            }
            JsonObject feed = page(r, data.timelineOf(r.viewer), string(variables, "fetch_media_item_cursor"), TIMELINE_PAGE);
            if (feed == null) {
                return error(404, "no such cursor");
            }
            return ok(obj("data", obj("user", obj("edge_web_feed_timeline", feed))));
        }
        // Only the two query hashes above are answered and any other gets 404, while Instagram's
        // graphql endpoint serves many more queries.
        return error(404, "no such query");
    }

    /** v1 feed/reels_tray/: followed accounts with current stories, newest story first. */
    private Response reelsTray(Request r) {
        if (r.viewer == null) {
            return error(403, "login required");
        }
        List<StubData.User> owners = new ArrayList<>();
        for (String id : r.viewer.follows) {
            StubData.User user = data.user(id);
            if (!data.storiesOf(user).isEmpty()) {
                owners.add(user);
            }
        }
        owners.sort(Comparator.comparingLong((StubData.User user) -> latest(data.storiesOf(user))).reversed());
        JsonArray tray = new JsonArray();
        for (StubData.User owner : owners) {
            tray.add(storyTray(r, owner, data.storiesOf(owner), false));
        }
        return ok(obj("tray", tray));
    }

    /** v1 users/{id}/info */
    private Response userInfo(Request r, String id) {
        StubData.User user = data.user(id);
        if (user == null) {
            return error(404, "no such user");
        }
        return ok(obj("user", owner(r, user)));
    }

    /** v1 users/search?q=: case-insensitive substring of username or full name. */
    private Response search(Request r) {
        String q = r.query.get("q");
        if (q == null || q.trim().isEmpty()) {
            return error(404, "empty query");
        }
        String needle = q.trim().toLowerCase(Locale.ROOT);
        JsonArray users = new JsonArray();
        for (StubData.User user : data.users) {
            if (user.username.toLowerCase(Locale.ROOT).contains(needle)
                    || user.fullName.toLowerCase(Locale.ROOT).contains(needle)) {
                users.add(instagramUser(r, user));
            }
        }
        return ok(obj("num_results", users.size(), "users", users));
    }

    /** v1 highlights/{id}/highlights_tray/ */
    private Response highlightsTray(Request r, String id) {
        StubData.User user = data.user(id);
        if (user == null) {
            return error(404, "no such user");
        }
        JsonArray tray = new JsonArray();
        if (data.canSee(r.viewer, user)) {
            for (StubData.Highlight highlight : data.highlightsOf(user)) {
                tray.add(highlightTray(r, highlight, false));
            }
        }
        return ok(obj("tray", tray));
    }

    /** v1 feed/reels_media?user_ids=: comma-separated highlight ids (highlight:N) or user ids. */
    private Response reelsMedia(Request r) {
        String ids = r.query.get("user_ids");
        if (ids == null || ids.isEmpty()) {
            return error(404, "no user_ids");
        }
        JsonArray reels = new JsonArray();
        for (String id : ids.split(",", -1)) {
            id = id.trim();
            if (id.startsWith("highlight:")) {
                StubData.Highlight highlight = data.highlightsById.get(id.substring("highlight:".length()));
                if (highlight == null) {
                    return error(404, "no such highlight");
                }
                if (data.canSee(r.viewer, data.user(highlight.owner))) {
                    reels.add(highlightTray(r, highlight, true));
                }
            } else {
                StubData.User user = data.user(id);
                if (user == null) {
                    return error(404, "no such user");
                }
                List<StubData.Item> items = data.storiesOf(user);
                if (data.canSee(r.viewer, user) && !items.isEmpty()) {
                    reels.add(storyTray(r, user, items, true));
                }
            }
        }
        return ok(obj("reels_media", reels));
    }

    /** v1 feed/user/{id}/reel_media/: the user's current stories, none if the viewer may not see them. */
    private Response reelMedia(Request r, String id) {
        StubData.User user = data.user(id);
        if (user == null) {
            return error(404, "no such user");
        }
        List<StubData.Item> items = data.canSee(r.viewer, user) ? data.storiesOf(user) : Collections.emptyList();
        return ok(storyTray(r, user, items, true));
    }

    // ---- JSON shapes ----

    /** UserFeedMedia of a user's posts; no edges for a private account the viewer may not see. */
    private JsonObject userMedia(Request r, StubData.User user, String after, int first) {
        List<StubData.Post> posts = data.postsOf(user);
        JsonObject media = page(r, data.canSee(r.viewer, user) ? posts : Collections.emptyList(), after, first);
        if (media != null) {
            media.addProperty("count", posts.size());
        }
        return media;
    }

    /**
     * One page {edges, page_info} of the posts after the post whose id is the cursor (empty or null =
     * from the start); null for an unknown cursor.
     */
    private JsonObject page(Request r, List<StubData.Post> posts, String after, int size) {
        int start = 0;
        if (after != null && !after.isEmpty()) {
            while (start < posts.size() && !posts.get(start).id.equals(after)) {
                start++;
            }
            if (start == posts.size()) {
                return null;
            }
            start++;
        }
        int end = Math.min(posts.size(), start + size);
        JsonArray edges = new JsonArray();
        for (StubData.Post post : posts.subList(start, end)) {
            edges.add(obj("node", node(r, post)));
        }
        // The cursor handed back is the plain id of the page's last post, which page() searches
        // the list for on the next call, whereas Instagram's end_cursor is an opaque token.
        return obj("edges", edges, "page_info", obj(
                "end_cursor", end > start ? posts.get(end - 1).id : null,
                "has_next_page", end < posts.size()));
    }

    /** UserFeedNode; an album shows its first child and lists all of them. */
    private JsonObject node(Request r, StubData.Post post) {
        boolean album = "album".equals(post.type);
        boolean video = "video".equals(post.type);
        StubData.Post cover = album ? post.children.get(0) : post;
        StubData.Media image = data.media.get(cover.image);
        JsonArray captions = new JsonArray();
        if (post.caption != null && !post.caption.isEmpty()) {
            captions.add(obj("node", obj("text", post.caption)));
        }
        JsonObject node = obj("__typename", album ? "GraphSidecar" : video ? "GraphVideo" : "GraphImage",
                "id", post.id, "shortcode", post.shortcode,
                "display_url", url(r, cover.image), "thumbnail_src", url(r, cover.image),
                "is_video", video, "video_url", video ? url(r, post.video) : null,
                "taken_at_timestamp", post.takenAt,
                "dimensions", obj("width", image.width, "height", image.height),
                "edge_media_to_caption", obj("edges", captions),
                "owner", owner(r, data.user(post.owner)));
        if (album) {
            JsonArray children = new JsonArray();
            for (StubData.Post child : post.children) {
                children.add(obj("node", node(r, child)));
            }
            node.add("edge_sidecar_to_children", obj("edges", children));
        }
        return node;
    }

    /** UserInfo */
    private JsonObject owner(Request r, StubData.User user) {
        return obj("id", user.id, "username", user.username, "profile_pic_url", url(r, user.profilePic));
    }

    /** InstagramUser */
    private JsonObject instagramUser(Request r, StubData.User user) {
        String pictureId = user.profilePic.substring(0, user.profilePic.lastIndexOf('.')) + "_" + user.id;
        return obj("pk", Long.parseLong(user.id), "username", user.username, "full_name", user.fullName,
                "profile_pic_url", url(r, user.profilePic), "profile_pic_id", pictureId);
    }

    /** Tray of a user's story; the tray list sends no items, only their count. */
    private JsonObject storyTray(Request r, StubData.User user, List<StubData.Item> items, boolean withItems) {
        // seen is always 0 here and in highlightTray, so no reel ever shows as watched, unlike
        // Instagram, which keeps track of the stories a viewer has watched.
        return obj("id", user.id, "user", instagramUser(r, user), "reel_type", "user_reel",
                "items", withItems ? items(r, items) : new JsonArray(), "media_count", items.size(),
                "latest_reel_media", items.isEmpty() ? null : latest(items), "seen", 0);
    }

    /** Tray of a highlight, id "highlight:N"; the highlights tray list sends no items. */
    private JsonObject highlightTray(Request r, StubData.Highlight highlight, boolean withItems) {
        return obj("id", "highlight:" + highlight.id, "title", highlight.title,
                "user", instagramUser(r, data.user(highlight.owner)), "reel_type", "highlight_reel",
                "cover_media", obj("cropped_image_version", candidate(r, highlight.cover)),
                "items", withItems ? items(r, highlight.items) : null, "media_count", highlight.items.size(),
                "created_at", highlight.createdAt, "latest_reel_media", latest(highlight.items), "seen", 0);
    }

    /** MediaItem list: media_type 1 image, 2 video (with video_versions; the image is its cover). */
    private JsonArray items(Request r, List<StubData.Item> items) {
        JsonArray array = new JsonArray();
        for (StubData.Item item : items) {
            boolean video = "video".equals(item.type);
            StubData.Media image = data.media.get(item.image);
            JsonArray candidates = new JsonArray();
            candidates.add(candidate(r, item.image));
            JsonArray videoVersions = null;
            if (video) {
                videoVersions = new JsonArray();
                videoVersions.add(obj("type", 101, "width", image.width, "height", image.height, "url", url(r, item.video)));
            }
            array.add(obj("id", item.id, "taken_at", item.takenAt, "media_type", video ? 2 : 1,
                    "original_width", image.width, "original_height", image.height,
                    "image_versions2", obj("candidates", candidates),
                    "video_versions", videoVersions, "video_duration", video ? item.duration : null));
        }
        return array;
    }

    /** MediaCandidate {url, width, height} of an image. */
    private JsonObject candidate(Request r, String name) {
        StubData.Media image = data.media.get(name);
        return obj("url", url(r, name), "width", image.width, "height", image.height);
    }

    private static long latest(List<StubData.Item> items) {
        long latest = 0;
        for (StubData.Item item : items) {
            latest = Math.max(latest, item.takenAt);
        }
        return latest;
    }

    private static String url(Request r, String media) {
        // Media is served from this same server under /media/, whereas Instagram's answers point
        // at its separate CDN hosts.
        return r.base + "media/" + media;
    }

    // ---- helpers ----

    /** A JSON object of name/value pairs; null values are left out. */
    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String name = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                object.add(name, (JsonElement) value);
            } else if (value instanceof String) {
                object.addProperty(name, (String) value);
            } else if (value instanceof Number) {
                object.addProperty(name, (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty(name, (Boolean) value);
            }
        }
        return object;
    }

    /** The variables parameter as a JSON object, or null when absent, empty or not an object. */
    private static JsonObject variables(String raw) {
        if (raw == null || raw.isEmpty()) {
            return null;
        }
        try {
            JsonElement parsed = JsonParser.parseString(raw);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static int integer(JsonObject object, String name, int absent) {
        JsonElement value = object.get(name);
        if (value == null || !value.isJsonPrimitive()) {
            return absent;
        }
        try {
            return value.getAsInt();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Response ok(JsonObject body) {
        return new Response(200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8), null);
    }

    private Response error(int status, String message) {
        JsonObject body = obj("message", message, "status", "fail");
        return new Response(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8), null);
    }
}
