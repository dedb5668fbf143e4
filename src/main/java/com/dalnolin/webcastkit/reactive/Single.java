/*
 * Creates a Single from a Callable. The callable is null-checked and wrapped in CallableSingle,
 * and the caller gets whatever the assembly hook returns for it.
 */
package com.dalnolin.webcastkit.reactive;

import com.dalnolin.webcastkit.hooks.AssemblyHooks;
import com.dalnolin.webcastkit.single.CallableSingle;
import com.dalnolin.webcastkit.validation.Preconditions;

import java.util.concurrent.Callable;

public abstract class Single<T> implements SingleSource<T> {

    public static <T> Single<T> fromCallable(Callable<? extends T> callable) {
        Preconditions.checkNotNull(callable, "callable is null");
        return AssemblyHooks.onSingleAssembly(new CallableSingle<>(callable));
    }

}
