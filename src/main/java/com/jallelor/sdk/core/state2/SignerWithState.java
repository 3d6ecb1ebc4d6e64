/*
 * Signer that also reports a non-null AssuranceLevel alongside its key.
 */
package com.jallelor.sdk.core.state2;

import com.jallelor.sdk.core.try_errors.AssuranceLevel;

import org.jetbrains.annotations.NotNull;

public interface SignerWithState extends Signer {
	@NotNull AssuranceLevel assuranceLevel();
}
