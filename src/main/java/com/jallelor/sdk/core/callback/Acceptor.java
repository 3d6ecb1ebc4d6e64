/*
 * Declares a one-method callback that receives a single value of type T.
 */
package com.jallelor.sdk.core.callback;

public interface Acceptor<T> {
  void accept(T obj);
}
