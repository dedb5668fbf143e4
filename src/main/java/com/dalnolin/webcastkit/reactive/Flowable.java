/*
 * Builds chains of stream operators without subscribing to or running anything. Each operator
 * method null-checks its arguments, wraps this Flowable in a new operator object, and returns
 * whatever AssemblyHooks.onFlowableAssembly gives back for it. The short forms flatMap and
 * observeOn fill in defaults and delegate to flatMapDelayErrors and observeOnBuffered, so the
 * checks and the hook call happen in one place for each pair. fromPublisher does the same for an
 * outside Publisher, wrapping it as the head of a chain.
 */
package com.dalnolin.webcastkit.reactive;

import com.dalnolin.webcastkit.flowable.FlatMapFlowable;
import com.dalnolin.webcastkit.flowable.ObserveOnFlowable;
import com.dalnolin.webcastkit.flowable.PublisherFlowable;
import com.dalnolin.webcastkit.flowable.SubscribeOnFlowable;
import com.dalnolin.webcastkit.flowable.UnsubscribeOnFlowable;
import com.dalnolin.webcastkit.functions.Mapper;
import com.dalnolin.webcastkit.hooks.AssemblyHooks;
import com.dalnolin.webcastkit.validation.Preconditions;

public abstract class Flowable<T> implements ReactiveSource<T> {

    /**
     * Read from Buffers on every call rather than cached here, so observeOn picks up whatever
     * Buffers reports at assembly time.
     */
    public static int bufferSize() {
        return Buffers.defaultSize();
    }

    public static <T> Flowable<T> fromPublisher(Publisher<T> source) {
        Preconditions.checkNotNull(source, "source is null");
        return AssemblyHooks.onFlowableAssembly(new PublisherFlowable<>(source));
    }

    public final <R> Flowable<R> flatMap(Mapper<? super T, ? extends SingleSource<? extends R>> mapper) {
        // Delegates with delayErrors set to false, so errors are not held back.
        return flatMapDelayErrors(mapper, false);
    }


    public final <R> Flowable<R> flatMapDelayErrors(Mapper<? super T, ? extends SingleSource<? extends R>> mapper, boolean delayErrors) {
        Preconditions.checkNotNull(mapper, "mapper is null");
        return AssemblyHooks.onFlowableAssembly(new FlatMapFlowable<>(this, mapper, delayErrors));
    }

    public final Flowable<T> observeOn(final Scheduler scheduler) {
        // Uses no error delay and the shared default buffer size, then goes through the same
        // checks as the full form.
        return observeOnBuffered(scheduler, false, bufferSize());
    }

    public final Flowable<T> observeOnBuffered(final Scheduler scheduler, final boolean delayError, final int bufferSize) {
        Preconditions.checkNotNull(scheduler, "scheduler is null");
        // The buffer size is checked before the operator is built, so a bad size fails at assembly
        // rather than at subscription.
        Preconditions.checkPositive(bufferSize, "bufferSize");
        return AssemblyHooks.onFlowableAssembly(new ObserveOnFlowable<>(this, scheduler, delayError, bufferSize));
    }

    public final Flowable<T> subscribeOn(final Scheduler scheduler) {
        Preconditions.checkNotNull(scheduler, "scheduler is null");
        return AssemblyHooks.onFlowableAssembly(new SubscribeOnFlowable<>(this, scheduler));
    }

    public final Flowable<T> unsubscribeOn(Scheduler scheduler) {
        Preconditions.checkNotNull(scheduler, "scheduler is null");
        return AssemblyHooks.onFlowableAssembly(new UnsubscribeOnFlowable<>(this, scheduler));
    }

}
