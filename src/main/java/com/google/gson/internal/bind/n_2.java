package com.google.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Proxy for writing values. When the declared type is a class or type variable, the adapter for
 * the value's runtime class is looked up and used, unless that adapter is a {@code ReflectiveTypeAdapterFactory.Adapter} while
 * the declared type's adapter chain does not end in one.
 */
final class n_2 extends TypeAdapter {
  private final Gson a;
  private final TypeAdapter b;
  private final Type c;

  n_2(Gson context, TypeAdapter delegate, Type type) {
    this.a = context;
    this.b = delegate;
    this.c = type;
  }

  @Override
  public Object read(JsonReader in) throws IOException {
    return b.read(in);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public void write(JsonWriter out, Object value) throws IOException {
    TypeAdapter chosen = b;
    Type runtimeType = e(c, value);
    // e hands back c itself unless it swapped in the runtime class, so identity tells whether a
    // lookup is needed; null values keep the declared adapter.
    if (runtimeType != c) {
      TypeAdapter runtimeTypeAdapter = a.getAdapter(TypeToken.get(runtimeType));
      // A runtime ReflectiveTypeAdapterFactory.Adapter is used only if the declared chain also ends in one; otherwise the
      // declared adapter wins.
      if (runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter
          && !f(b)) {
        // The declared type's adapter is preferred over a ReflectiveTypeAdapterFactory.Adapter for the
        // runtime type
        chosen = b;
      } else {
        chosen = runtimeTypeAdapter;
      }
    }
    chosen.write(out, value);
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

  /** Follows the chain of serialization delegates and tells whether its last adapter is a
   * ReflectiveTypeAdapterFactory.Adapter. */
  private static boolean f(TypeAdapter typeAdapter) {
    while (typeAdapter instanceof SerializationDelegatingTypeAdapter) {
      TypeAdapter delegate = ((SerializationDelegatingTypeAdapter) typeAdapter).getSerializationDelegate();
      // An adapter returning itself from getSerializationDelegate() ends the walk; without this
      // the loop would never stop.
      if (delegate == typeAdapter) {
        break;
      }
      typeAdapter = delegate;
    }
    return typeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter;
  }
}
