// Stand-in data for StubServer, which stands in for the Instagram servers (https://www.instagram.com/
// and https://i.instagram.com/api/v1/). Loads the JSON files and media of the server's data folder.
package stubs.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

final class StubData {

    static final class User {
        String id;
        String username;
        String fullName;
        String biography;
        String profilePic;
        boolean isPrivate;
        List<String> follows = new ArrayList<>();
    }

    /** A post, or a child of an album (children take owner and taken_at from their album). */
    static final class Post {
        String id;
        String shortcode;
        String owner;
        String type;
        String image;
        String video;
        String caption;
        long takenAt;
        List<Post> children;
    }

    /** A story item, either current (stories.json) or kept in a highlight. */
    static final class Item {
        String id;
        String owner;
        String type;
        String image;
        String video;
        double duration;
        long takenAt;
    }

    static final class Highlight {
        String id;
        String owner;
        String title;
        String cover;
        long createdAt;
        List<Item> items;
    }

    static final class Media {
        final byte[] bytes;
        final String etag;
        final int width;
        final int height;

        Media(byte[] bytes, String etag, int width, int height) {
            this.bytes = bytes;
            this.etag = etag;
            this.width = width;
            this.height = height;
        }
    }

    static final Comparator<Post> NEWEST_FIRST = (a, b) -> Long.compare(b.takenAt, a.takenAt);

    final List<User> users;
    final List<Post> posts;
    final List<Item> stories;
    final List<Highlight> highlights;
    final Map<String, User> usersById = new HashMap<>();
    final Map<String, User> usersByName = new HashMap<>();
    final Map<String, Post> postsByShortcode = new HashMap<>();
    final Map<String, Highlight> highlightsById = new HashMap<>();
    final Map<String, Media> media = new HashMap<>();

    StubData(Path dir) throws IOException {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        users = read(gson, dir.resolve("users.json"), new TypeToken<List<User>>() {}.getType());
        posts = read(gson, dir.resolve("posts.json"), new TypeToken<List<Post>>() {}.getType());
        stories = read(gson, dir.resolve("stories.json"), new TypeToken<List<Item>>() {}.getType());
        highlights = read(gson, dir.resolve("highlights.json"), new TypeToken<List<Highlight>>() {}.getType());
        for (User user : users) {
            usersById.put(user.id, user);
            usersByName.put(user.username.toLowerCase(Locale.ROOT), user);
        }
        for (Post post : posts) {
            postsByShortcode.put(post.shortcode, post);
            if (post.children != null) {
                for (Post child : post.children) {
                    child.owner = post.owner;
                    child.takenAt = post.takenAt;
                    postsByShortcode.put(child.shortcode, child);
                }
            }
        }
        for (Highlight highlight : highlights) {
            highlightsById.put(highlight.id, highlight);
            for (Item item : highlight.items) {
                item.owner = highlight.owner;
            }
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir.resolve("media"))) {
            for (Path file : files) {
                byte[] bytes = Files.readAllBytes(file);
                int[] size = imageSize(file);
                media.put(file.getFileName().toString(), new Media(bytes, etag(bytes), size[0], size[1]));
            }
        }
    }

    private static <T> T read(Gson gson, Path file, Type type) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type);
        }
    }

    /** Width and height read from the image header; 0 x 0 for files that are not images. */
    private static int[] imageSize(Path file) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(file.toFile())) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                return new int[] {0, 0};
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                return new int[] {reader.getWidth(0), reader.getHeight(0)};
            } finally {
                reader.dispose();
            }
        }
    }

    private static String etag(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(bytes);
            return "\"" + String.format("%040x", new BigInteger(1, digest)).substring(0, 16) + "\"";
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    User user(String id) {
        return usersById.get(id);
    }

    User userByName(String username) {
        return usersByName.get(username.toLowerCase(Locale.ROOT));
    }

    /** The owner's own account, a public account, or a private one the viewer follows. */
    boolean canSee(User viewer, User owner) {
        return !owner.isPrivate || (viewer != null && (viewer == owner || viewer.follows.contains(owner.id)));
    }

    List<Post> postsOf(User owner) {
        List<Post> result = new ArrayList<>();
        for (Post post : posts) {
            if (post.owner.equals(owner.id)) {
                result.add(post);
            }
        }
        result.sort(NEWEST_FIRST);
        return result;
    }

    /** Posts of the accounts the viewer follows, newest first. */
    List<Post> timelineOf(User viewer) {
        List<Post> result = new ArrayList<>();
        for (Post post : posts) {
            // Only posts of followed accounts go into the feed, sorted purely by taken time.
            // Instagram's home feed, by contrast, is ranked rather than strictly chronological.
            if (viewer.follows.contains(post.owner)) {
                result.add(post);
            }
        }
        result.sort(NEWEST_FIRST);
        return result;
    }

    /** Current story items of the owner, oldest first as in a story reel. */
    List<Item> storiesOf(User owner) {
        List<Item> result = new ArrayList<>();
        for (Item item : stories) {
            // Every item in stories.json counts as current however old its takenAt is, unlike
            // Instagram, where a story expires 24 hours after it is posted.
            if (item.owner.equals(owner.id)) {
                result.add(item);
            }
        }
        result.sort(Comparator.comparingLong(item -> item.takenAt));
        return result;
    }

    List<Highlight> highlightsOf(User owner) {
        List<Highlight> result = new ArrayList<>();
        for (Highlight highlight : highlights) {
            if (highlight.owner.equals(owner.id)) {
                result.add(highlight);
            }
        }
        return result;
    }
}
