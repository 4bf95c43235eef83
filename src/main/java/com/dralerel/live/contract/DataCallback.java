/*
 * Empty generic marker interface that declares no methods for T.
 */
package com.dralerel.live.contract;

public interface DataCallback<T> {
}
