/*
 * Two storage locations: external storage or the cache directory.
 */
package com.elvalia.filebox.core;

public enum DirectoryType {
    EXTERNAL,
    CACHE
}
