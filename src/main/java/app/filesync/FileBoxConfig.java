/*
 * Immutable storage settings for fetched files: directory type, folder name and maximum age in
 * milliseconds. Builder starts from FileBoxDefaults, callers override fields one at a time, and
 * build() copies the current values into a new config. Companion.createDefault() yields the same
 * values with no overrides.
 */
package app.filesync;

import com.elvalia.filebox.core.DirectoryType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileBoxConfig {

    public static final Companion Companion = new Companion(null);
    public final DirectoryType directoryType;
    public final String folderName;
    public final long maxAgeMillis;

    public FileBoxConfig(long j2, DirectoryType directoryType2, String str) {
        this.maxAgeMillis = j2;
        this.directoryType = directoryType2;
        this.folderName = str;
    }

    /**
     * The marker argument is ignored; this overload only gives build() a way to reach the
     * constructor.
     */
    public FileBoxConfig(long j2, DirectoryType directoryType2, String str, DefaultConstructorMarker defaultConstructorMarker) {
        this(j2, directoryType2, str);
    }

    public final DirectoryType getDirectoryType() {
        return this.directoryType;
    }

    public final String getFolderName() {
        return this.folderName;
    }

    public final long getMaxAgeMillis() {
        return this.maxAgeMillis;
    }

    public  static final class Builder {
        /**
         * Fields start from the defaults, so an unset builder builds seven days (604800000 ms),
         * EXTERNAL and "file_box".
         */
        public long maxAgeMillis = FileBoxDefaults.INSTANCE.getMaxAgeMillis();
        public DirectoryType directoryType = FileBoxDefaults.INSTANCE.getDirectoryType();
        public String folderName = FileBoxDefaults.INSTANCE.getFolderName();

        /**
         * There is no range check, so zero or negative ages are stored as given.
         */
        public final Builder setMaxAgeMillis(long j2) {
            this.maxAgeMillis = j2;
            return this;
        }

        public final Builder setDirectoryType(DirectoryType directoryType2) {
            // A null value throws here, at the setter, rather than later at build().
            Intrinsics.checkParameterIsNotNull(directoryType2, "directoryType");
            this.directoryType = directoryType2;
            return this;
        }

        public final Builder setFolderName(String str) {
            Intrinsics.checkParameterIsNotNull(str, "folderName");
            this.folderName = str;
            return this;
        }

        public final FileBoxConfig build() {
            return new FileBoxConfig(this.maxAgeMillis, this.directoryType, this.folderName, null);
        }
    }

    public  static final  class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final FileBoxConfig createDefault() {
            Builder builder = new Builder();
            // Setting each default explicitly gives the same config as a fresh Builder, whose
            // fields already start from these values.
            builder.setDirectoryType(FileBoxDefaults.INSTANCE.getDirectoryType());
            builder.setMaxAgeMillis(FileBoxDefaults.INSTANCE.getMaxAgeMillis());
            builder.setFolderName(FileBoxDefaults.INSTANCE.getFolderName());
            return builder.build();
        }
    }
}
