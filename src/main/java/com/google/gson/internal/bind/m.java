package com.google.gson.internal.bind;

import c4.Preconditions;
import c4.ProgressTracker;

import com.google.gson.h_2;
import com.google.gson.i_2;
import com.google.gson.j_2;
import com.google.gson.p_2;
import com.google.gson.q_2;
import com.google.gson.x_2;
import com.google.gson.y_2;

import f4.DocumentReader;
import f4.TokenReader;

import java.io.IOException;

/**
 * Adapts a tree-style serializer and deserializer as a streaming type adapter. Since either of
 * them may be missing, this class looks up a delegate type adapter on demand.
 */
public final class m extends l_2 {
  private final i_2 b;
  final com.google.gson.e_2 c;
  private final com.google.gson.reflect.a_2 d;
  private final y_2 e;
  private final boolean g;
  private final b_2 f = new b_2();
  private final q_2 a;

  // lazily looked up delegate; don't use directly; instead use f()
  private volatile x_2 h;

  public m(
      q_2 serializer,
      i_2 deserializer,
      com.google.gson.e_2 gson,
      com.google.gson.reflect.a_2 typeToken,
      y_2 factory,
      boolean nullSafe) {
    this.a = serializer;
    this.b = deserializer;
    this.c = gson;
    this.d = typeToken;
    this.e = factory;
    this.g = nullSafe;
  }

  public m(
      q_2 serializer,
      i_2 deserializer,
      com.google.gson.e_2 gson,
      com.google.gson.reflect.a_2 typeToken,
      y_2 factory) {
    this(serializer, deserializer, gson, typeToken, factory, true);
  }

  @Override
  public Object b(TokenReader in) throws IOException {
    // Without a deserializer, reading is left entirely to the delegate, so nullSafe has no effect
    // on reads.
    if (b == null) {
      return f().b(in);
    }
    j_2 value = ProgressTracker.parse(in);
    // Only when nullSafe is set is the deserializer skipped for such a tree; otherwise it receives
    // the tree as is.
    if (g && value.k()) {
      return null;
    }
    return b.a(value, d.d(), f);
  }

  @Override
  public void d(DocumentReader out, Object value) throws IOException {
    if (a == null) {
      f().d(out, value);
      return;
    }
    // With nullSafe set, a null value never reaches the serializer; with it cleared, the
    // serializer must handle null itself.
    if (g && value == null) {
      out.writeNull();
      return;
    }

    j_2 tree = a.b(value, d.d(), f);
    ProgressTracker.write(tree, out);
  }

  @Override
  public x_2 e() {
    // Yields this when a serializer exists, else the delegate; n_2.f walks this chain to find the
    // adapter that really writes.
    return a != null ? this : f();
  }

  private x_2 f() {
    x_2 delegate = h;
    // Concurrent callers may each look up and store a delegate; the field is only ever set, never
    // cleared.
    return delegate != null ? delegate : (h = c.n(e, d));
  }

  /**
   * Returns a new factory for types equal to {@code exactType}; when that token stands for a plain
   * class, types with that raw class match too.
   */
  public static y_2 g(com.google.gson.reflect.a_2 exactType, Object typeAdapter) {
    boolean matchRawType = exactType.d() == exactType.c();
    return new c_2(typeAdapter, exactType, matchRawType, null);
  }

  /** Returns a new factory for every type whose raw class is assignable to {@code exactType}. */
  public static y_2 h(
      Class exactType, Object typeAdapter) {
    return new c_2(typeAdapter, null, false, exactType);
  }

  private static final class c_2 implements y_2 {
    private final com.google.gson.reflect.a_2 a;
    private final boolean b;
    private final Class c;
    private final q_2 d;
    private final i_2 e;

    c_2(
        Object typeAdapter,
        com.google.gson.reflect.a_2 exactType,
        boolean matchRawType,
        Class hierarchyType) {
      d =
          typeAdapter instanceof q_2 ? (q_2) typeAdapter : null;
      e =
          typeAdapter instanceof i_2 ? (i_2) typeAdapter : null;
      // The adapter must implement q_2, i_2 or both; the other field stays null.
      Preconditions.checkArgument(d != null || e != null);
      this.a = exactType;
      this.b = matchRawType;
      this.c = hierarchyType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public x_2 a(com.google.gson.e_2 gson, com.google.gson.reflect.a_2 type) {
      // g always sets a and leaves c null, h the reverse, so exactly one branch applies.
      boolean matches =
          a != null
              ? a.equals(type)
                  || (b && a.d() == type.c())
              : c.isAssignableFrom(type.c());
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

  private final class b_2 implements p_2, h_2 {}
}
