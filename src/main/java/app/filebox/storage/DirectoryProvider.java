/*
 * Contract for mapping a folder name to a File directory under some storage root.
 */
package app.filebox.storage;

import java.io.File;

public interface DirectoryProvider {

    File getDirectory(String folderName);
}
