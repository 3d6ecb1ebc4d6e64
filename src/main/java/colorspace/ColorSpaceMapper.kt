package colorspace

import android.graphics.ColorSpace
import colormodel.ColorSpaceDescriptor
import colormodel.RgbColorSpaceDescriptor
import colormodel.StandardColorSpaces
import colormodel.TransferParameters
import colormodel.WhitePoint
import java.util.function.DoubleUnaryOperator

/**
 * Maps between [ColorSpaceDescriptor] and Android's [ColorSpace].
 */
internal object ColorSpaceMapper {

    /**
     * Converts a [ColorSpaceDescriptor] to an Android [ColorSpace].
     * Standard color spaces are mapped to their Android named equivalents.
     * Custom RGB spaces are constructed from their primaries and transfer function.
     */
    @JvmStatic
    fun toAndroidColorSpace(descriptor: ColorSpaceDescriptor): ColorSpace {
        // Matching is by equality against each standard descriptor, and the first match wins. A
        // custom RGB descriptor that equals a standard one is mapped to the named Android space,
        // not rebuilt.
        return when (descriptor) {
            StandardColorSpaces.srgb() -> ColorSpace.get(ColorSpace.Named.SRGB)
            StandardColorSpaces.aces() -> ColorSpace.get(ColorSpace.Named.ACES)
            StandardColorSpaces.acescg() -> ColorSpace.get(ColorSpace.Named.ACESCG)
            StandardColorSpaces.adobeRgb() -> ColorSpace.get(ColorSpace.Named.ADOBE_RGB)
            StandardColorSpaces.bt2020() -> ColorSpace.get(ColorSpace.Named.BT2020)
            StandardColorSpaces.bt709() -> ColorSpace.get(ColorSpace.Named.BT709)
            StandardColorSpaces.cieLab() -> ColorSpace.get(ColorSpace.Named.CIE_LAB)
            StandardColorSpaces.cieXyz() -> ColorSpace.get(ColorSpace.Named.CIE_XYZ)
            StandardColorSpaces.dciP3() -> ColorSpace.get(ColorSpace.Named.DCI_P3)
            StandardColorSpaces.displayP3() -> ColorSpace.get(ColorSpace.Named.DISPLAY_P3)
            StandardColorSpaces.extendedSrgb() -> ColorSpace.get(ColorSpace.Named.EXTENDED_SRGB)
            StandardColorSpaces.linearExtendedSrgb() -> ColorSpace.get(ColorSpace.Named.LINEAR_EXTENDED_SRGB)
            StandardColorSpaces.linearSrgb() -> ColorSpace.get(ColorSpace.Named.LINEAR_SRGB)
            StandardColorSpaces.ntsc1953() -> ColorSpace.get(ColorSpace.Named.NTSC_1953)
            StandardColorSpaces.proPhotoRgb() -> ColorSpace.get(ColorSpace.Named.PRO_PHOTO_RGB)
            StandardColorSpaces.smpteC() -> ColorSpace.get(ColorSpace.Named.SMPTE_C)
            is RgbColorSpaceDescriptor -> {
                // Android's Rgb constructor accepts a white point of 2 values (xy) or 3 values
                // (XYZ), so the array length is passed through unchanged.
                val wp = descriptor.whitePoint().toArray()
                val tf = descriptor.transferParameters()
                // Android's TransferParameters constructor takes a..f and then g last. The order
                // here follows that constructor.
                val androidTf = tf?.let {
                    android.graphics.ColorSpace.Rgb.TransferParameters(
                        it.a(),
                        it.b(),
                        it.c(),
                        it.d(),
                        it.e(),
                        it.f(),
                        it.g()
                    )
                }
                // With parameters, Android derives the OETF and EOTF and keeps the spaces
                // comparable. Without them, the functions and the range must be given explicitly.
                if (androidTf != null) {
                    ColorSpace.Rgb(
                        descriptor.name(),
                        descriptor.primaries(),
                        wp,
                        androidTf
                    )
                } else {
                    // Transfer functions are read once and captured by the operators
                    val oetf = descriptor.oetf()
                    // Android takes one min and one max for all components, so only component 0's
                    // range is used.
                    val eotf = descriptor.eotf()
                    ColorSpace.Rgb(
                        descriptor.name(),
                        descriptor.primaries(),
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
     * Converts an Android [ColorSpace] to a [ColorSpaceDescriptor].
     * Other RGB spaces are wrapped in an [RgbColorSpaceDescriptor].
     */
    @JvmStatic
    fun fromAndroidColorSpace(androidColorSpace: ColorSpace): ColorSpaceDescriptor {
        // Named spaces are matched by id, since Android's named instances have an id equal to
        // their Named ordinal. Custom or unlisted spaces fall through to else.
        return when (androidColorSpace.id) {
            ColorSpace.Named.SRGB.ordinal -> StandardColorSpaces.srgb()
            ColorSpace.Named.ACES.ordinal -> StandardColorSpaces.aces()
            ColorSpace.Named.ACESCG.ordinal -> StandardColorSpaces.acescg()
            ColorSpace.Named.ADOBE_RGB.ordinal -> StandardColorSpaces.adobeRgb()
            ColorSpace.Named.BT2020.ordinal -> StandardColorSpaces.bt2020()
            ColorSpace.Named.BT709.ordinal -> StandardColorSpaces.bt709()
            ColorSpace.Named.CIE_LAB.ordinal -> StandardColorSpaces.cieLab()
            ColorSpace.Named.CIE_XYZ.ordinal -> StandardColorSpaces.cieXyz()
            ColorSpace.Named.DCI_P3.ordinal -> StandardColorSpaces.dciP3()
            ColorSpace.Named.DISPLAY_P3.ordinal -> StandardColorSpaces.displayP3()
            ColorSpace.Named.EXTENDED_SRGB.ordinal -> StandardColorSpaces.extendedSrgb()
            ColorSpace.Named.LINEAR_EXTENDED_SRGB.ordinal -> StandardColorSpaces.linearExtendedSrgb()
            ColorSpace.Named.LINEAR_SRGB.ordinal -> StandardColorSpaces.linearSrgb()
            ColorSpace.Named.NTSC_1953.ordinal -> StandardColorSpaces.ntsc1953()
            ColorSpace.Named.PRO_PHOTO_RGB.ordinal -> StandardColorSpaces.proPhotoRgb()
            ColorSpace.Named.SMPTE_C.ordinal -> StandardColorSpaces.smpteC()
            else -> if (androidColorSpace is ColorSpace.Rgb) {
                // This is null when the Android space was built from plain functions, not
                // parameters. The descriptor then carries only the function wrappers.
                val tf = androidColorSpace.transferParameters
                // Either white point length is handled, so both xy and XYZ forms map to a
                // WhitePoint.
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
                // The OETF and EOTF delegate to the Android space on every call rather than
                // copying it. The id is kept so a round trip still identifies the space.
                RgbColorSpaceDescriptor(
                    name = androidColorSpace.name,
                    primaries = androidColorSpace.primaries,
                    whitePoint = wp,
                    toXyz = androidColorSpace.transform,
                    oetf = { x -> androidColorSpace.oetf.applyAsDouble(x) },
                    eotf = { x -> androidColorSpace.eotf.applyAsDouble(x) },
                    minValue = androidColorSpace.getMinValue(0),
                    maxValue = androidColorSpace.getMaxValue(0),
                    transferParams = tf?.let {
                        // g is passed first here, the reverse of the Android order above. Each
                        // side must follow its own constructor.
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
                // Non-RGB spaces with no named match map to sRGB, so their model is not kept.
                StandardColorSpaces.srgb()
            }
        }
    }
}
