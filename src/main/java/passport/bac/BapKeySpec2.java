/*
 * Marker interface: an AccessKeySpec type that adds no members.
 */
package passport.bac;

import org.jmrtd.AccessKeySpec;

public interface BapKeySpec2 extends AccessKeySpec {
}
