/*
 * Adds a subscription to a CompositeDisposable in one call, in the style of Kotlin's += operator;
 * if the composite is already disposed, RxJava disposes the added subscription at once instead of
 * keeping it.
 */
package app.filesync.rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class DisposableExtensionsKt {
    public static final void plusAssign(@NotNull CompositeDisposable $this$plusAssign, @NotNull Disposable disposable) {
        Intrinsics.checkParameterIsNotNull($this$plusAssign, "$this$plusAssign");
        Intrinsics.checkParameterIsNotNull(disposable, "disposable");
        $this$plusAssign.add(disposable);
    }
}
