package com.google.gson.internal.bind;

import com.google.gson.x_2;

import f4.DocumentReader;
import f4.TokenReader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Proxy for writing values. When the declared type is a class or type variable, the adapter for
 * the value's runtime class is looked up and used, unless that adapter is a {@code k_2.c_2} while
 * the declared type's adapter chain does not end in one.
 */
final class n_2 extends x_2 {
  private final com.google.gson.e_2 a;
  private final x_2 b;
  private final Type c;

  n_2(com.google.gson.e_2 context, x_2 delegate, Type type) {
    this.a = context;
    this.b = delegate;
    this.c = type;
  }

  @Override
  public Object b(TokenReader in) throws IOException {
    return b.b(in);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public void d(DocumentReader out, Object value) throws IOException {
    x_2 chosen = b;
    Type runtimeType = e(c, value);
    // e hands back c itself unless it swapped in the runtime class, so identity tells whether a
    // lookup is needed; null values keep the declared adapter.
    if (runtimeType != c) {
      x_2 runtimeTypeAdapter = a.l(com.google.gson.reflect.a_2.b(runtimeType));
      // A runtime k_2.c_2 is used only if the declared chain also ends in one; otherwise the
      // declared adapter wins.
      if (runtimeTypeAdapter instanceof k_2.c_2
          && !f(b)) {
        // The declared type's adapter is preferred over a k_2.c_2 for the runtime type
        chosen = b;
      } else {
        chosen = runtimeTypeAdapter;
      }
    }
    chosen.d(out, value);
  }

  /**
   * Returns the value's runtime class when the declared type is a class or type variable
   */
  private static Type e(Type type, Object value) {
    if (value != null
        && (type instanceof TypeVariable<?> || type instanceof Class<?>)) {
      type = value.getClass();
    }
    return type;
  }

  /** Follows the chain of serialization delegates and tells whether its last adapter is a k_2.c_2. */
  private static boolean f(x_2 typeAdapter) {
    while (typeAdapter instanceof l_2) {
      x_2 delegate = ((l_2) typeAdapter).e();
      // An adapter returning itself from e() ends the walk; without this the loop would never
      // stop.
      if (delegate == typeAdapter) {
        break;
      }
      typeAdapter = delegate;
    }
    return typeAdapter instanceof k_2.c_2;
  }
}
