/*
 * Holds the four parts of one parsed URL as an immutable value: the file name, its encoded form,
 * the file extension and the URL it came from. The constructor rejects nulls, so each field is set
 * once and never changes. Both equals and hashCode use all four fields, so instances behave
 * consistently as map keys or set members.
 */
package app.filesync;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ParsedUrl {
    @NotNull
    public final String fileName;
    @NotNull
    public final String encodedFileName;
    @NotNull
    public final FileExtension fileExtension;
    @NotNull
    public final String originalUrl;

    /**
     * Each null argument is rejected with an exception naming that parameter before any field is
     * assigned, so a partly built object is never produced.
     */
    public ParsedUrl(@NotNull String fileName, @NotNull String encodedFileName, @NotNull FileExtension fileExtension, @NotNull String originalUrl) {
        Intrinsics.checkParameterIsNotNull(fileName, "fileName");
        Intrinsics.checkParameterIsNotNull(encodedFileName, "encodedFileName");
        Intrinsics.checkParameterIsNotNull(fileExtension, "fileExtension");
        Intrinsics.checkParameterIsNotNull(originalUrl, "originalUrl");
        this.fileName = fileName;
        this.encodedFileName = encodedFileName;
        this.fileExtension = fileExtension;
        this.originalUrl = originalUrl;
    }

    @NotNull
    public final String getEncodedFileName() {
        return this.encodedFileName;
    }

    @NotNull
    public final FileExtension getFileExtension() {
        return this.fileExtension;
    }

    @NotNull
    public final String getFileName() {
        return this.fileName;
    }

    @NotNull
    public String toString() {
        return "ResolvedUrlData(fileName=" + this.fileName + ", encodedFileName=" + this.encodedFileName + ", fileExtension=" + this.fileExtension + ", originalUrl=" + this.originalUrl + ")";
    }

    /**
     * Folds the field hashes in declaration order as ((fileName*31 + encodedFileName)*31 +
     * fileExtension)*31 + originalUrl, letting int overflow wrap. It uses the same fields as
     * equals, so equal objects hash alike, and a null field counts as 0.
     */
    public int hashCode() {
        String fileName = this.fileName;
        int originalUrlHash = 0;
        int hashCode = (fileName != null ? fileName.hashCode() : 0) * 31;
        String encodedFileName = this.encodedFileName;
        int withEncodedFileName = (hashCode + (encodedFileName != null ? encodedFileName.hashCode() : 0)) * 31;
        FileExtension fileExtension = this.fileExtension;
        int withFileExtension = (withEncodedFileName + (fileExtension != null ? fileExtension.hashCode() : 0)) * 31;
        String originalUrl = this.originalUrl;
        if (originalUrl != null) {
            originalUrlHash = originalUrl.hashCode();
        }
        return withFileExtension + originalUrlHash;
    }

    /**
     * Returns true for the same reference, otherwise only when obj is a ParsedUrl with all four
     * fields equal; two values with the same file name but different originalUrl are unequal, even
     * though originalUrl has no getter.
     */
    public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if (obj instanceof ParsedUrl) {
                ParsedUrl parsedUrl = (ParsedUrl) obj;
                if (Intrinsics.areEqual((Object) this.fileName, (Object) parsedUrl.fileName) && Intrinsics.areEqual((Object) this.encodedFileName, (Object) parsedUrl.encodedFileName) && Intrinsics.areEqual((Object) this.fileExtension, (Object) parsedUrl.fileExtension) && Intrinsics.areEqual((Object) this.originalUrl, (Object) parsedUrl.originalUrl)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
