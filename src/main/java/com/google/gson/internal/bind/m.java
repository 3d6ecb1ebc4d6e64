package com.google.gson.internal.bind;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.Streams;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Adapts a tree-style serializer and deserializer as a streaming type adapter. Since either of
 * them may be missing, this class looks up a delegate type adapter on demand.
 */
public final class m extends SerializationDelegatingTypeAdapter {
  private final JsonDeserializer b;
  final Gson c;
  private final TypeToken d;
  private final TypeAdapterFactory e;
  private final boolean g;
  private final b_2 f = new b_2();
  private final JsonSerializer a;

  // lazily looked up delegate; don't use directly; instead use f()
  private volatile TypeAdapter h;

  public m(
      JsonSerializer serializer,
      JsonDeserializer deserializer,
      Gson gson,
      TypeToken typeToken,
      TypeAdapterFactory factory,
      boolean nullSafe) {
    this.a = serializer;
    this.b = deserializer;
    this.c = gson;
    this.d = typeToken;
    this.e = factory;
    this.g = nullSafe;
  }

  public m(
      JsonSerializer serializer,
      JsonDeserializer deserializer,
      Gson gson,
      TypeToken typeToken,
      TypeAdapterFactory factory) {
    this(serializer, deserializer, gson, typeToken, factory, true);
  }

  @Override
  public Object read(JsonReader in) throws IOException {
    // Without a deserializer, reading is left entirely to the delegate, so nullSafe has no effect
    // on reads.
    if (b == null) {
      return f().read(in);
    }
    JsonElement value = Streams.parse(in);
    // Only when nullSafe is set is the deserializer skipped for such a tree; otherwise it receives
    // the tree as is.
    if (g && value.isJsonNull()) {
      return null;
    }
    return b.deserialize(value, d.getType(), f);
  }

  @Override
  public void write(JsonWriter out, Object value) throws IOException {
    if (a == null) {
      f().write(out, value);
      return;
    }
    // With nullSafe set, a null value never reaches the serializer; with it cleared, the
    // serializer must handle null itself.
    if (g && value == null) {
      out.nullValue();
      return;
    }

    JsonElement tree = a.serialize(value, d.getType(), f);
    Streams.write(tree, out);
  }

  @Override
  public TypeAdapter getSerializationDelegate() {
    // Yields this when a serializer exists, else the delegate; n_2.f walks this chain to find the
    // adapter that really writes.
    return a != null ? this : f();
  }

  private TypeAdapter f() {
    TypeAdapter delegate = h;
    // Concurrent callers may each look up and store a delegate; the field is only ever set, never
    // cleared.
    return delegate != null ? delegate : (h = c.getDelegateAdapter(e, d));
  }

  /**
   * Returns a new factory for types equal to {@code exactType}; when that token stands for a plain
   * class, types with that raw class match too.
   */
  public static TypeAdapterFactory g(TypeToken exactType, Object typeAdapter) {
    boolean matchRawType = exactType.getType() == exactType.getRawType();
    return new c_2(typeAdapter, exactType, matchRawType, null);
  }

  /** Returns a new factory for every type whose raw class is assignable to {@code exactType}. */
  public static TypeAdapterFactory h(
      Class exactType, Object typeAdapter) {
    return new c_2(typeAdapter, null, false, exactType);
  }

  private static final class c_2 implements TypeAdapterFactory {
    private final TypeToken a;
    private final boolean b;
    private final Class c;
    private final JsonSerializer d;
    private final JsonDeserializer e;

    c_2(
        Object typeAdapter,
        TypeToken exactType,
        boolean matchRawType,
        Class hierarchyType) {
      d =
          typeAdapter instanceof JsonSerializer ? (JsonSerializer) typeAdapter : null;
      e =
          typeAdapter instanceof JsonDeserializer ? (JsonDeserializer) typeAdapter : null;
      // The adapter must implement JsonSerializer, JsonDeserializer or both; the other field stays
      // null.
      $Gson$Preconditions.checkArgument(d != null || e != null);
      this.a = exactType;
      this.b = matchRawType;
      this.c = hierarchyType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public TypeAdapter create(Gson gson, TypeToken type) {
      // g always sets a and leaves c null, h the reverse, so exactly one branch applies.
      boolean matches =
          a != null
              ? a.equals(type)
                  || (b && a.getType() == type.getRawType())
              : c.isAssignableFrom(type.getRawType());
      // A new m per matching type, null-safe through the five-argument constructor.
      return matches
          ? new m(
              d,
              e,
              gson,
              type,
              this)
          : null;
    }
  }

  private final class b_2 implements JsonSerializationContext, JsonDeserializationContext {
    @Override
    public JsonElement serialize(Object src) {
      return c.toJsonTree(src);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc) {
      return c.toJsonTree(src, typeOfSrc);
    }

    @Override
    public <R> R deserialize(JsonElement json, Type typeOfT) {
      return c.fromJson(json, typeOfT);
    }
  }
}
