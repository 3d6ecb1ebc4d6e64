/*
 * Stand-in: the hidden-class loader of session3.ClassRegistry under the name Camera1Preview uses.
 */
package com.jallelor.sdk.core.codec;

import com.jallelor.sdk.core.session3.ClassRegistry;

public final class CodecRegistry extends ClassRegistry {
    private CodecRegistry() {
    }
}
