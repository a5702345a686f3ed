/*
 * Single source of default storage settings: an external directory, a folder named file_box and a
 * seven-day maximum age, read by FileBoxConfig and its Builder.
 */
package app.filesync;

import com.elvalia.filebox.core.DirectoryType;

import java.util.concurrent.TimeUnit;

public final class FileBoxDefaults {
    public static final FileBoxDefaults INSTANCE = new FileBoxDefaults();

    public final DirectoryType getDirectoryType() {
        return DirectoryType.EXTERNAL;
    }

    public final long getMaxAgeMillis() {
        return TimeUnit.DAYS.toMillis(7);
    }

    public final String getFolderName() {
        return "file_box";
    }
}
