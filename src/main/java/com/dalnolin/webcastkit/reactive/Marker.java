/*
 * Generic interface with no members; it declares no behavior.
 */
package com.dalnolin.webcastkit.reactive;

public interface Marker<T> {

}
