/*
 * Turns a url string into a ParsedUrl; UrlParserFactory supplies UrlParserImpl.
 */
package app.url.parse;

import app.filesync.ParsedUrl;

public interface UrlParser {

    ParsedUrl parse(String url);
}
