package app.url.parse;

import app.lib.filecache.model.ParsedUrl;

/**
 * Turns a url string into a ParsedUrl.
 */
public interface UrlParser {

    ParsedUrl parse(String url);
}
