/*
 * A kotlin.Function type whose single invoke takes five untyped Object arguments.
 */
package util.functions;

public interface QuintFunction extends kotlin.Function {

    Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5);
}
