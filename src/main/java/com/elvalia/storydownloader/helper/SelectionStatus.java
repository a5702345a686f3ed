/*
 * Selection modes: none, several chosen items, or all items.
 */
package com.elvalia.storydownloader.helper;

public enum SelectionStatus {
    NONE,
    SELECT_MULTIPLE,
    SELECT_ALL
}
