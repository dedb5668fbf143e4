/*
 * Generic interface with no members; Single implements it.
 */
package com.dalnolin.webcastkit.reactive;

public interface SingleSource<T> {
	
}
