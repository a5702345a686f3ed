/*
 * Holds three lookup tables indexed by SelectionStatus ordinal, each turning an enum constant into
 * a small int case number. All three are filled once in the static initializer. Any constant that
 * is not written there reads 0.
 */
package app.selection;

import com.elvalia.storydownloader.helper.SelectionStatus;

public final class SelectionSwitchMap {

    /**
     * The table is sized from values().length, so every constant's ordinal is a valid index. For
     * example, SELECT_ALL reads 2 here.
     */
    public static final int[] $SwitchMap$com$elvalia$storydownloader$helper$SelectionStatus = new int[SelectionStatus.values().length];
    /**
     * This is a blank final, so the static block must assign it exactly once before any read.
     */
    public static final int[] $SwitchMap$com$elvalia$storydownloader$helper$SelectionStatus$;
    public static final int[] $SwitchMap$com$elvalia$storydownloader$helper$SelectionStatus$$;

    static {
        $SwitchMap$com$elvalia$storydownloader$helper$SelectionStatus[SelectionStatus.SELECT_MULTIPLE.ordinal()] = 1;
        $SwitchMap$com$elvalia$storydownloader$helper$SelectionStatus[SelectionStatus.SELECT_ALL.ordinal()] = 2;
        $SwitchMap$com$elvalia$storydownloader$helper$SelectionStatus[SelectionStatus.NONE.ordinal()] = 3;
        // The second table marks only NONE, with 1. SELECT_MULTIPLE and SELECT_ALL stay 0 in this
        // table.
        $SwitchMap$com$elvalia$storydownloader$helper$SelectionStatus$ = new int[SelectionStatus.values().length];
        $SwitchMap$com$elvalia$storydownloader$helper$SelectionStatus$[SelectionStatus.NONE.ordinal()] = 1;
        // The third table repeats the first table's numbering, 1 to 3, in a separate array.
        $SwitchMap$com$elvalia$storydownloader$helper$SelectionStatus$$ = new int[SelectionStatus.values().length];
        $SwitchMap$com$elvalia$storydownloader$helper$SelectionStatus$$[SelectionStatus.SELECT_MULTIPLE.ordinal()] = 1;
        $SwitchMap$com$elvalia$storydownloader$helper$SelectionStatus$$[SelectionStatus.SELECT_ALL.ordinal()] = 2;
        $SwitchMap$com$elvalia$storydownloader$helper$SelectionStatus$$[SelectionStatus.NONE.ordinal()] = 3;
    }
}
