/*
 * Declares two codec lookups: finding MediaCodecInfo entries that match a flags value, and listing
 * the color format values one codec offers for a given ColorFormat type.
 */
package com.jallelor.sdk.core.codec;

import android.media.MediaCodecInfo;

import com.jallelor.sdk.core.config2.ColorFormat;

import org.jetbrains.annotations.NotNull;

public interface CodecQuery {

    @NotNull int[] getColorFormats(@NotNull MediaCodecInfo codecInfo, @NotNull ColorFormat type);

    @NotNull MediaCodecInfo[] findCodecs(int flags);
}
