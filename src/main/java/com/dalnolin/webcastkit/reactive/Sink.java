/*
 * Receiver with a single method for values pushed one at a time.
 */
package com.dalnolin.webcastkit.reactive;

public interface Sink<T> {

    void onNext(T value);

}
