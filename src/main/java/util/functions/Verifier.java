/*
 * Marker type over kotlin.Function that declares no methods of its own.
 */
package util.functions;

public interface Verifier extends kotlin.Function {
}
