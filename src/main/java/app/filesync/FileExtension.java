/*
 * Wraps an extension string as a value that must be non-null and compares and hashes by that text
 * alone, case included, so "mp4" and "MP4" are different extensions.
 */
package app.filesync;

import kotlin.jvm.internal.Intrinsics;

public final class FileExtension {
    public final String extensionText;

    public FileExtension(String extensionText) {
        Intrinsics.checkParameterIsNotNull(extensionText, "extensionText");
        this.extensionText = extensionText;
    }

    public final String getExtensionText() {
        return this.extensionText;
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance returns true at once; otherwise the other object must be a
        // FileExtension with identical text.
        if (this != obj) {
            return (obj instanceof FileExtension) && Intrinsics.areEqual((Object) this.extensionText, (Object) ((FileExtension) obj).extensionText);
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.extensionText;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "FileExtension(extensionText=" + this.extensionText + ")";
    }
}
