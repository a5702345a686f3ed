/*
 * Its shared INSTANCE builds a new UrlParserImpl on every createParser call.
 */
package app.url.parse;

public final class UrlParserFactory {
    public static final UrlParserFactory INSTANCE = new UrlParserFactory();

    public final UrlParser createParser() {
        return new UrlParserImpl();
    }
}
