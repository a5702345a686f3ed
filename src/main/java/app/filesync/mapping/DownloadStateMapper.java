/*
 * Translates each DownloadEvent subtype into the matching FileBoxResult and carries the same
 * record across; only a Progress event needs arithmetic, turning its byte counts into a fraction.
 */
package app.filesync.mapping;

import app.filebox.DownloadEvent;
import app.filesync.FileBoxResult;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class DownloadStateMapper {
    public FileBoxResult mapToState(@NotNull DownloadEvent input) {
        Intrinsics.checkParameterIsNotNull(input, "input");
        if (input instanceof DownloadEvent.Started) {
            return new FileBoxResult.Started(input.getRecord());
        }
        if (input instanceof DownloadEvent.Progress) {
            // The fraction is bytesRead / totalBytes computed as floats, so 512 of 2048 bytes
            // gives 0.25; a total of 0 yields NaN or Infinity rather than an exception.
            return new FileBoxResult.Progress(input.getRecord(), ((float) ((DownloadEvent.Progress) input).getBytesRead()) / ((float) ((DownloadEvent.Progress) input).getTotalBytes()));
        }
        if (input instanceof DownloadEvent.Completed) {
            return new FileBoxResult.Completed(input.getRecord());
        }
        if (input instanceof DownloadEvent.Failed) {
            return new FileBoxResult.Failed(input.getRecord(), ((DownloadEvent.Failed) input).getError());
        }
        throw new NoWhenBranchMatchedException();
    }
}
