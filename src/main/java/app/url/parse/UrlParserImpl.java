/*
 * Rejects a null url, then builds a ParsedUrl from the url's file name, its UrlUtilsKt.md5 value
 * as the encoded name and its parsed extension, with the url itself last.
 */
package app.url.parse;

import app.filesync.FileExtension;
import app.filesync.ParsedUrl;

import kotlin.jvm.internal.Intrinsics;

public final class UrlParserImpl implements UrlParser {

    @Override
    public ParsedUrl parse(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        String fileName = UrlUtilsKt.getFileName(url);
        String encodedFileName = UrlUtilsKt.md5(url);
        FileExtension fileExtension = UrlUtilsKt.parseFileInfo(url);
        return new ParsedUrl(fileName, encodedFileName, fileExtension, url);
    }
}
