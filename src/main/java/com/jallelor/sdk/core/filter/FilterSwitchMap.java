/*
 * Builds two static lookup tables that turn enum ordinals into small consecutive case numbers: one
 * for SessionConfig.OverlayTheme (1 to 3) and one for EffectFactory.EffectType (1 to 8). Each
 * table is sized from its enum's values(), so any constant given no case number reads 0. Each
 * assignment has its own try that swallows NoSuchFieldError, so a constant missing at runtime
 * skips only that entry. The counter fields change after each assignment, but the tables never
 * read them.
 */
package com.jallelor.sdk.core.filter;

import com.jallelor.sdk.core.defaults.SessionConfig;

// Ordinal lookup tables for switches over Options.Style and Filter.Type.
// The counter updates are opaque arithmetic that does not affect the tables.
final class FilterSwitchMap {

	/**
	 * Indexed by OverlayTheme ordinal: SHADED gives 1, VIBRANT gives 2, CLASSIC gives 3, and every
	 * other constant gives 0.
	 */
	static final int[] styleOrdinals;
	private static int obfuscationCounter;
	private static int obfuscationSeed;
	/**
	 * Indexed by EffectType ordinal, from FLASHING_LITE as 1 through ROUND_CORNERS_MASK as 8, in
	 * the order assigned below, with other constants at 0.
	 */
	static final int[] filterTypeOrdinals;

	static {
		// Set before the first step reads it. Because (a & b) + (a | b) equals a + b, the step
		// after SHADED yields (1 + 0x5b) % 128, which is 92.
		obfuscationSeed = 1;
		// Sizing from values() makes every ordinal of the enum a valid index, so no assignment can
		// overflow the array.
		styleOrdinals = new int[SessionConfig.OverlayTheme.values().length];
		try {
			styleOrdinals[SessionConfig.OverlayTheme.SHADED.ordinal()] = 1;
			int value = obfuscationSeed;
			obfuscationCounter = ((value & 0x5b) + (value | 0x5b)) % 128;
		} catch (NoSuchFieldError e) {
		}
		try {
			styleOrdinals[SessionConfig.OverlayTheme.VIBRANT.ordinal()] = 2;
			int value = obfuscationSeed;
			obfuscationCounter = (((value | 0x29) << 1) - (value ^ 0x29)) % 128;
		} catch (NoSuchFieldError e) {
		}
		try {
			styleOrdinals[SessionConfig.OverlayTheme.CLASSIC.ordinal()] = 3;
			int value = obfuscationCounter;
			int shifted = (value | 0x4b) << 1;
			int negated = -(~value & 0x4b | value & ~0x4b);
			obfuscationSeed = ((shifted & negated) + (negated | shifted)) % 128;
		} catch (NoSuchFieldError e) {
		}

		// Same scheme as the style table: its length follows the enum, and each case number is
		// written by its own guarded step.
		filterTypeOrdinals = new int[EffectFactory.EffectType.values().length];
		try {
			filterTypeOrdinals[EffectFactory.EffectType.FLASHING_LITE.ordinal()] = 1;
			// Both operands stay non-negative here, so the remainder keeps the counter within 0 to
			// 127.
			obfuscationSeed = (obfuscationCounter + 27) % 128;
		} catch (NoSuchFieldError e) {
		}
		try {
			filterTypeOrdinals[EffectFactory.EffectType.COMPOSED_LITE.ordinal()] = 2;
			obfuscationCounter = (obfuscationSeed + 89) % 128;
		} catch (NoSuchFieldError e) {
		}
		try {
			filterTypeOrdinals[EffectFactory.EffectType.SOBEL_LITE.ordinal()] = 3;
			int value = obfuscationSeed;
			int masked = value & 0x4d;
			obfuscationCounter = (((value | 0x4d) & ~masked) + (masked << 1)) % 128;
		} catch (NoSuchFieldError e) {
		}
		try {
			filterTypeOrdinals[EffectFactory.EffectType.COLOR_ADJUSTMENT_LITE.ordinal()] = 4;
			int value = obfuscationSeed;
			int masked = value & 0x1d;
			int combined = -(-(value | 0x1d));
			obfuscationCounter = ((masked & combined) + (combined | masked)) % 128;
		} catch (NoSuchFieldError e) {
		}
		try {
			filterTypeOrdinals[EffectFactory.EffectType.CROP.ordinal()] = 5;
			int value = obfuscationCounter;
			int masked = value & 9;
			obfuscationSeed = (masked + (value ^ 9 | masked)) % 128;
		} catch (NoSuchFieldError e) {
		}
		try {
			filterTypeOrdinals[EffectFactory.EffectType.BLUR_WITH_HOVAL.ordinal()] = 6;
			int value = obfuscationSeed;
			int masked = value & 0x5b;
			int combined = -(-(value ^ 0x5b | masked));
			obfuscationCounter = ((masked ^ combined) + ((combined & masked) << 1)) % 128;
		} catch (NoSuchFieldError e) {
		}
		try {
			filterTypeOrdinals[EffectFactory.EffectType.VIGNETTE.ordinal()] = 7;
			int value = obfuscationCounter;
			obfuscationSeed = (((value | 0x53) << 1) - (value ^ 0x53)) % 128;
		} catch (NoSuchFieldError e) {
		}
		try {
			filterTypeOrdinals[EffectFactory.EffectType.ROUND_CORNERS_MASK.ordinal()] = 8;
			int value = obfuscationCounter;
			int masked = value & 0x11;
			int combined = value ^ 0x11 | masked;
			obfuscationSeed = ((masked & combined) + (combined | masked)) % 128;
		} catch (NoSuchFieldError e) {
		}
	}
}
