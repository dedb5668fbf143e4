/*
 * Generic interface with no members; Flowable implements it.
 */
package com.dalnolin.webcastkit.reactive;

public interface ReactiveSource<T> {

}
