package com.dalnolin.webcastkit.reactive;

import com.dalnolin.webcastkit.hooks.AssemblyHooks;
import com.dalnolin.webcastkit.observable.WrappedObservable;
import com.dalnolin.webcastkit.validation.Preconditions;

public abstract class Observable<T> {
    // region static

    // Creates an Observable by wrapping an ObservableSource instance.
    public static <T> Observable<T> wrap(ObservableSource<T> source) {
        // A null source fails here, before any WrappedObservable is built; the result then goes
        // through the assembly hook.
        Preconditions.checkNotNull(source, "source is null");
        return AssemblyHooks.onObservableAssembly(new WrappedObservable<>(source));
    }

    // endregion
}
