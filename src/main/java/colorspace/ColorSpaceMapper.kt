/*
 * Converts colour spaces in both directions between Compose's colorspace model and
 * android.graphics.ColorSpace. Each direction first matches the sixteen well-known spaces to the
 * other side's named instance. Otherwise it rebuilds an RGB space from its primaries, white point,
 * and either its parametric transfer values or its transfer functions. Anything it cannot match or
 * rebuild falls back to sRGB.
 */
package colorspace

import android.graphics.ColorSpace
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.colorspace.Rgb
import androidx.compose.ui.graphics.colorspace.TransferParameters
import androidx.compose.ui.graphics.colorspace.WhitePoint
import java.util.function.DoubleUnaryOperator

/**
 * Maps between [androidx.compose.ui.graphics.colorspace.ColorSpace] and Android's [ColorSpace].
 */
internal object ColorSpaceMapper {

    /**
     * Converts a [androidx.compose.ui.graphics.colorspace.ColorSpace] to an Android [ColorSpace].
     * Standard color spaces are mapped to their Android named equivalents.
     * Custom RGB spaces are constructed from their primaries and transfer function.
     */
    @JvmStatic
    fun toAndroidColorSpace(descriptor: androidx.compose.ui.graphics.colorspace.ColorSpace): ColorSpace {
        // The named spaces are compared before the `is Rgb` case because Compose's named RGB
        // spaces are themselves Rgb instances; checking them later would rebuild them as custom
        // spaces instead of returning the platform's named ones. Non-RGB spaces matching none of
        // these names end in the final else and become sRGB.
        return when (descriptor) {
            ColorSpaces.Srgb -> ColorSpace.get(ColorSpace.Named.SRGB)
            ColorSpaces.Aces -> ColorSpace.get(ColorSpace.Named.ACES)
            ColorSpaces.Acescg -> ColorSpace.get(ColorSpace.Named.ACESCG)
            ColorSpaces.AdobeRgb -> ColorSpace.get(ColorSpace.Named.ADOBE_RGB)
            ColorSpaces.Bt2020 -> ColorSpace.get(ColorSpace.Named.BT2020)
            ColorSpaces.Bt709 -> ColorSpace.get(ColorSpace.Named.BT709)
            ColorSpaces.CieLab -> ColorSpace.get(ColorSpace.Named.CIE_LAB)
            ColorSpaces.CieXyz -> ColorSpace.get(ColorSpace.Named.CIE_XYZ)
            ColorSpaces.DciP3 -> ColorSpace.get(ColorSpace.Named.DCI_P3)
            ColorSpaces.DisplayP3 -> ColorSpace.get(ColorSpace.Named.DISPLAY_P3)
            ColorSpaces.ExtendedSrgb -> ColorSpace.get(ColorSpace.Named.EXTENDED_SRGB)
            ColorSpaces.LinearExtendedSrgb -> ColorSpace.get(ColorSpace.Named.LINEAR_EXTENDED_SRGB)
            ColorSpaces.LinearSrgb -> ColorSpace.get(ColorSpace.Named.LINEAR_SRGB)
            ColorSpaces.Ntsc1953 -> ColorSpace.get(ColorSpace.Named.NTSC_1953)
            ColorSpaces.ProPhotoRgb -> ColorSpace.get(ColorSpace.Named.PRO_PHOTO_RGB)
            ColorSpaces.SmpteC -> ColorSpace.get(ColorSpace.Named.SMPTE_C)
            is Rgb -> {
                // The Android Rgb constructors accept a white point given as either 2 (xy) or 3
                // (XYZ) floats.
                val wp = descriptor.whitePoint.toArray()
                val tf = descriptor.transferParameters
                // transferParameters is null when the Compose space was defined by arbitrary
                // functions instead of the parametric curve, which selects the function-based
                // constructor below.
                val androidTf = tf?.let {
                    // Android's constructor takes a through f with gamma last. Compose's
                    // TransferParameters puts gamma first, as in the reverse mapping further down.
                    android.graphics.ColorSpace.Rgb.TransferParameters(
                        it.a,
                        it.b,
                        it.c,
                        it.d,
                        it.e,
                        it.f,
                        it.gamma
                    )
                }
                if (androidTf != null) {
                    ColorSpace.Rgb(
                        descriptor.name,
                        descriptor.getPrimaries(),
                        wp,
                        androidTf
                    )
                } else {
                    // Transfer functions are read once and captured by the operators
                    val oetf = descriptor.oetf
                    val eotf = descriptor.eotf
                    // Only this constructor takes explicit bounds. Component 0 supplies them
                    // because RGB spaces use one range for all three components.
                    ColorSpace.Rgb(
                        descriptor.name,
                        descriptor.getPrimaries(),
                        wp,
                        DoubleUnaryOperator { x -> oetf(x) },
                        DoubleUnaryOperator { x -> eotf(x) },
                        descriptor.getMinValue(0),
                        descriptor.getMaxValue(0)
                    )
                }
            }
            else -> ColorSpace.get(ColorSpace.Named.SRGB)
        }
    }

    /**
     * Converts an Android [ColorSpace] to a [androidx.compose.ui.graphics.colorspace.ColorSpace].
     * Other RGB spaces are wrapped in an [Rgb].
     */
    @JvmStatic
    fun fromAndroidColorSpace(androidColorSpace: ColorSpace): androidx.compose.ui.graphics.colorspace.ColorSpace {
        // Android gives each named space an id equal to its Named ordinal, so the id identifies
        // it. For example, ColorSpace.get(Named.DISPLAY_P3).id equals DISPLAY_P3.ordinal and maps
        // to ColorSpaces.DisplayP3. Named spaces not listed here reach the else branch and, if
        // RGB, are wrapped.
        return when (androidColorSpace.id) {
            ColorSpace.Named.SRGB.ordinal -> ColorSpaces.Srgb
            ColorSpace.Named.ACES.ordinal -> ColorSpaces.Aces
            ColorSpace.Named.ACESCG.ordinal -> ColorSpaces.Acescg
            ColorSpace.Named.ADOBE_RGB.ordinal -> ColorSpaces.AdobeRgb
            ColorSpace.Named.BT2020.ordinal -> ColorSpaces.Bt2020
            ColorSpace.Named.BT709.ordinal -> ColorSpaces.Bt709
            ColorSpace.Named.CIE_LAB.ordinal -> ColorSpaces.CieLab
            ColorSpace.Named.CIE_XYZ.ordinal -> ColorSpaces.CieXyz
            ColorSpace.Named.DCI_P3.ordinal -> ColorSpaces.DciP3
            ColorSpace.Named.DISPLAY_P3.ordinal -> ColorSpaces.DisplayP3
            ColorSpace.Named.EXTENDED_SRGB.ordinal -> ColorSpaces.ExtendedSrgb
            ColorSpace.Named.LINEAR_EXTENDED_SRGB.ordinal -> ColorSpaces.LinearExtendedSrgb
            ColorSpace.Named.LINEAR_SRGB.ordinal -> ColorSpaces.LinearSrgb
            ColorSpace.Named.NTSC_1953.ordinal -> ColorSpaces.Ntsc1953
            ColorSpace.Named.PRO_PHOTO_RGB.ordinal -> ColorSpaces.ProPhotoRgb
            ColorSpace.Named.SMPTE_C.ordinal -> ColorSpaces.SmpteC
            else -> if (androidColorSpace is ColorSpace.Rgb) {
                // This is null for Android RGB spaces built from transfer functions;
                // transferParams is then null in the Rgb below, which relies on the oetf and eotf
                // lambdas.
                val tf = androidColorSpace.transferParameters
                // A 3-value white point is taken as XYZ and a 2-value one as xy chromaticity,
                // matching the two WhitePoint constructors.
                val wp = if (androidColorSpace.whitePoint.size == 3) {
                    WhitePoint(
                        androidColorSpace.whitePoint[0],
                        androidColorSpace.whitePoint[1],
                        androidColorSpace.whitePoint[2]
                    )
                } else {
                    WhitePoint(
                        androidColorSpace.whitePoint[0],
                        androidColorSpace.whitePoint[1]
                    )
                }
                // The lambdas call the Android getters on every evaluation rather than capturing
                // the functions once, and the Android id is passed through unchanged.
                Rgb(
                    name = androidColorSpace.name,
                    primaries = androidColorSpace.primaries,
                    whitePoint = wp,
                    toXyz = androidColorSpace.transform,
                    oetf = { x -> androidColorSpace.oetf.applyAsDouble(x) },
                    eotf = { x -> androidColorSpace.eotf.applyAsDouble(x) },
                    minValue = androidColorSpace.getMinValue(0),
                    maxValue = androidColorSpace.getMaxValue(0),
                    transferParams = tf?.let {
                        TransferParameters(
                            it.g,
                            it.a,
                            it.b,
                            it.c,
                            it.d,
                            it.e,
                            it.f
                        )
                    },
                    id = androidColorSpace.id
                )
            } else {
                // Non-RGB Android spaces with no named match fall back to sRGB, as in the opposite
                // direction.
                ColorSpaces.Srgb
            }
        }
    }
}
