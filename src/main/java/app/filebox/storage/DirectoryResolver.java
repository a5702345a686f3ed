/*
 * Maps a DirectoryType to a new DirectoryProvider for the given context: EXTERNAL to
 * ExternalDirectory, CACHE to CacheDirectory.
 */
package app.filebox.storage;

import android.content.Context;

import com.elvalia.filebox.core.DirectoryType;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class DirectoryResolver {

    public final DirectoryProvider provideDirectory(Context appContext, DirectoryType directoryType) {

        Intrinsics.checkParameterIsNotNull(appContext, "appContext");
        Intrinsics.checkParameterIsNotNull(directoryType, "directoryType");

        switch (directoryType) {

            case EXTERNAL:
                return new ExternalDirectory(appContext);

            case CACHE:
                return new CacheDirectory(appContext);

            // Reached only by a type with no case above, and then it throws instead of returning
            // null.
            default:
                throw new NoWhenBranchMatchedException();
        }

    }

    /**
     * Stateless singleton used by FileBoxStoreFactory.
     */
    public static final DirectoryResolver instance = new DirectoryResolver();
}
