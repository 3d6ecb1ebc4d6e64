package com.pelmelin.ready.composables

import B0.g_2
import I0.r0_2
import I0.t0_2

import android.content.Context

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

import com.pelmelin.core.configuration.UIResources
import com.pelmelin.ready.ui.colors.LocalConfiguration

import com.pelmelin.ready.ui.colors.ReadyConfiguration

import d1.f_2
import d1.j_2

import f1.l_2
import f1.s_2
import f1.u_2

import h1.I_2

import java.util.Arrays
import java.util.Locale

import l1.A_2
import l1.k_2

import m0.l0_2

import p0.L0_2
import p0.m
import p0.p_2

import s1.v_2
import s1.w_2

/**
 * Renders body text with the configured typography and theme-aware defaults.
 *
 * The text color is taken from the configured UI resources unless [colorOverride] is given.
 *
 * @param text The text content to display.
 * @param modifier Modifier applied to the text.
 * @param allCaps When `true`, converts [text] to uppercase.
 * @param color Font size of the text.
 * @param fontFamily Optional typeface override.
 * @param textStyle Base text style.
 * @param colorOverride Optional text color override.
 * @param letterSpacing Line height of the text.
 * @param composer Compose runtime composer.
 * @param changed Compose parameter-changed bitmask.
 * @param changed1 Bitmask of the parameters that take their default values.
 */
fun ReadyBodyText(
    text: String,
    modifier: g_2?,
    allCaps: Boolean,
    color: Long,
    fontFamily: k_2?,
    textStyle: I_2?,
    colorOverride: r0_2?,
    letterSpacing: Long,
    composer: m,
    changed: Int,
    changed1: Int
) {
    var modifier = modifier
    var allCaps = allCaps
    var color = color
    var fontFamily = fontFamily
    var textStyle = textStyle
    var colorOverride = colorOverride
    var letterSpacing = letterSpacing
    var dirty = changed
    val composer = composer.p(-1723645287)
    if (changed1 and 1 != 0) {
        dirty = changed or 6
    } else if (changed and 6 == 0) {
        dirty = (if (composer.Q(text)) 4 else 2) or changed
    }
    if (changed1 and 2 != 0) {
        dirty = dirty or 0x30
    } else if (changed and 0x30 == 0) {
        dirty = dirty or (if (composer.Q(modifier)) 32 else 16)
    }
    if (changed1 and 4 != 0) {
        dirty = dirty or 0x180
    } else if (changed and 0x180 == 0) {
        dirty = dirty or (if (composer.c(allCaps)) 256 else 128)
    }
    if (changed1 and 8 != 0) {
        dirty = dirty or 0xc00
    } else if (changed and 0xc00 == 0) {
        dirty = dirty or (if (composer.j(color)) 2048 else 1024)
    }
    if (changed1 and 0x10 != 0) {
        dirty = dirty or 0x6000
    } else if (changed and 0x6000 == 0) {
        dirty = dirty or (if (composer.Q(fontFamily)) 16384 else 8192)
    }
    if (changed and 0x30000 == 0) {
        dirty = dirty or (if (changed1 and 0x20 == 0 && composer.Q(textStyle)) 131072 else 65536)
    }
    if (changed1 and 0x40 != 0) {
        dirty = dirty or 0x180000
    } else if (changed and 0x180000 == 0) {
        dirty = dirty or (if (composer.Q(colorOverride)) 1048576 else 524288)
    }
    if (changed1 and 0x80 != 0) {
        dirty = dirty or 0xc00000
    } else if (changed and 0xc00000 == 0) {
        dirty = dirty or (if (composer.j(letterSpacing)) 8388608 else 4194304)
    }
    // Skips the body when nothing changed and the composer allows skipping.
    if (dirty and 0x492493 == 4793490 && composer.s()) {
        composer.A()
    } else {
        composer.o()
        // Bit 0 is set only by the restart lambda below. When the composer also declines default
        // recomputation, the caller's values are kept and no defaults are rebuilt.
        if (changed and 1 != 0 && !composer.E()) {
            composer.A()
            if (changed1 and 0x20 != 0) {
                // The default textStyle is built inside this function, so its slot is cleared.
                // That way l0_2.b compares the style instead of trusting a stale "unchanged" mark.
                dirty = dirty and 0x70000.inv()
            }
        } else {
            if (changed1 and 2 != 0) {
                modifier = g_2.a_5
            }
            if (changed1 and 4 != 0) {
                allCaps = false
            }
            if (changed1 and 8 != 0) {
                color = v_2.b.a()
            }
            if (changed1 and 0x10 != 0) {
                fontFamily = null
            }
            if (changed1 and 0x20 != 0) {
                // The default style reads a dimension through the composer, so it can only be
                // built during composition. It picks up the fontFamily already resolved above.
                textStyle = I_2(
                    0L, w_2.d(f_2.a(2131166035, composer, 6)), A_2.b.c(), null, null, fontFamily, null, 0L, null,
                    null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777177, null
                )
                dirty = dirty and 0x70000.inv()
            }
            if (changed1 and 0x40 != 0) {
                colorOverride = null
            }
            if (changed1 and 0x80 != 0) {
                letterSpacing = v_2.b.a()
            }
        }
        composer.P()
        if (p_2.H()) {
            p_2.Q(-1723645287, dirty, -1, "com.pelmelin.ready.composables.ReadyBodyText (ReadyText.kt:96)")
        }
        val context = composer.M(AndroidCompositionLocals_androidKt.g()) as Context
        val resources = (composer.M(LocalConfiguration) as ReadyConfiguration).uiResources
        // Locale.ROOT keeps the uppercasing independent of the device language. Without it, the
        // Turkish locale would map "i" to a dotted capital.
        val transformedText = if (allCaps) text.uppercase(Locale.ROOT) else text
        // A non-null colorOverride always wins. Otherwise the configured TEXT_COLOR is resolved
        // again on every composition, so a change in configurationLocal is picked up.
        val color1 = colorOverride?.u() ?: t0_2.b(
            resources.get(context, UIResources.ReadIDColor.TEXT_COLOR)
        )
        // The change bits are remapped to l0_2.b's slot layout. (dirty and 0x1c70) keeps the
        // modifier and color slots in place. (dirty shl 6) moves the fontFamily slot from 0x6000
        // to 0x180000. In the second mask, letterSpacing moves from 0xc00000 down to 0x6, and
        // textStyle moves from 0x30000 up to 0x180000.
        l0_2.b(
            transformedText,
            modifier,
            color1,
            color,
            null,
            null,
            fontFamily,
            0L,
            null,
            null,
            letterSpacing,
            0,
            false,
            0,
            0,
            null,
            textStyle,
            composer,
            (dirty and 0x1c70) or ((dirty shl 6) and 0x380000),
            ((dirty shr 21) and 0xe) or ((dirty shl 3) and 0x380000),
            64432
        )
        if (p_2.H()) {
            p_2.P()
        }
    }
    // The result is null when the body read no state, and then no restart is registered.
    val endRestartGroup = composer.w()
    if (endRestartGroup != null) {
        // Recomposes with the same arguments.
        endRestartGroup.a { restartComposer: m, _: Int ->
            ReadyBodyText(
                text, modifier, allCaps, color, fontFamily, textStyle, colorOverride, letterSpacing,
                restartComposer, L0_2.a(changed or 1), changed1
            )
        }
    }
}

/**
 * Renders formatted body text from a string resource.
 *
 * @param resId String resource containing format placeholders.
 * @param formatArgs Arguments used to fill in the format placeholders.
 * @param modifier Modifier applied to the text.
 * @param allCaps When `true`, converts the formatted text to uppercase.
 * @param color Font size of the text.
 * @param fontFamily Optional typeface override.
 * @param textStyle Base text style.
 * @param colorOverride Optional text color override.
 * @param letterSpacing Line height of the text.
 * @param composer Compose runtime composer.
 * @param changed Compose parameter-changed bitmask.
 * @param changed1 Bitmask of the parameters that take their default values.
 */
fun ReadyBodyText(
    resId: Int,
    formatArgs: Array<Any>,
    modifier: g_2?,
    allCaps: Boolean,
    color: Long,
    fontFamily: k_2?,
    textStyle: I_2?,
    colorOverride: r0_2?,
    letterSpacing: Long,
    composer: m,
    changed: Int,
    changed1: Int
) {
    var modifier = modifier
    var allCaps = allCaps
    var color = color
    var fontFamily = fontFamily
    var textStyle = textStyle
    var colorOverride = colorOverride
    var letterSpacing = letterSpacing
    var dirty = changed
    val composer = composer.p(-119334916)
    if (changed1 and 1 != 0) {
        dirty = changed or 6
    } else if (changed and 6 == 0) {
        dirty = (if (composer.i(resId)) 4 else 2) or changed
    }
    if (changed1 and 4 != 0) {
        dirty = dirty or 0x180
    } else if (changed and 0x180 == 0) {
        dirty = dirty or (if (composer.Q(modifier)) 256 else 128)
    }
    if (changed1 and 8 != 0) {
        dirty = dirty or 0xc00
    } else if (changed and 0xc00 == 0) {
        dirty = dirty or (if (composer.c(allCaps)) 2048 else 1024)
    }
    if (changed1 and 0x10 != 0) {
        dirty = dirty or 0x6000
    } else if (changed and 0x6000 == 0) {
        dirty = dirty or (if (composer.j(color)) 16384 else 8192)
    }
    if (changed1 and 0x20 != 0) {
        dirty = dirty or 0x30000
    } else if (changed and 0x30000 == 0) {
        dirty = dirty or (if (composer.Q(fontFamily)) 131072 else 65536)
    }
    if (changed and 0x180000 == 0) {
        dirty = dirty or (if (changed1 and 0x40 == 0 && composer.Q(textStyle)) 1048576 else 524288)
    }
    if (changed1 and 0x80 != 0) {
        dirty = dirty or 0xc00000
    } else if (changed and 0xc00000 == 0) {
        dirty = dirty or (if (composer.Q(colorOverride)) 8388608 else 4194304)
    }
    if (changed1 and 0x100 != 0) {
        dirty = dirty or 0x6000000
    } else if (changed and 0x6000000 == 0) {
        dirty = dirty or (if (composer.j(letterSpacing)) 67108864 else 33554432)
    }
    // The format arguments are compared one by one inside a movable group.
    composer.q(1283264786, formatArgs.size)
    // All format arguments share the single slot at 0x70. Any change in the count or in one
    // element sets 32, which marks the whole array as changed.
    dirty = dirty or (if (composer.i(formatArgs.size)) 32 else 0)
    for (formatArg in formatArgs) {
        dirty = dirty or (if (composer.l(formatArg)) 32 else 0)
    }
    composer.K()
    // If nothing flagged the array, its slot is set to 0x10, meaning unchanged. This lets the skip
    // check below pass. An empty array also ends up here when its size is unchanged.
    if (dirty and 0x70 == 0) {
        dirty = dirty or 0x10
    }
    // The mask is the same test as in the String overload, widened by one slot. 0x2492492
    // (38347922) means every slot is unchanged and bit 0 is clear.
    if (dirty and 0x2492493 == 38347922 && composer.s()) {
        composer.A()
    } else {
        composer.o()
        if (changed and 1 != 0 && !composer.E()) {
            composer.A()
            if (changed1 and 0x40 != 0) {
                dirty = dirty and 0x380000.inv()
            }
        } else {
            if (changed1 and 4 != 0) {
                modifier = g_2.a_5
            }
            if (changed1 and 8 != 0) {
                allCaps = false
            }
            if (changed1 and 0x10 != 0) {
                color = v_2.b.a()
            }
            if (changed1 and 0x20 != 0) {
                fontFamily = null
            }
            if (changed1 and 0x40 != 0) {
                textStyle = I_2(
                    0L, w_2.d(f_2.a(2131166035, composer, 6)), A_2.b.c(), null, null, fontFamily, null, 0L, null,
                    null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777177, null
                )
                // The default style is computed locally, so its slot is cleared for the same
                // reason as in the String overload.
                dirty = dirty and 0x380000.inv()
            }
            if (changed1 and 0x80 != 0) {
                colorOverride = null
            }
            if (changed1 and 0x100 != 0) {
                letterSpacing = v_2.b.a()
            }
        }
        composer.P()
        if (p_2.H()) {
            p_2.Q(-119334916, dirty, -1, "com.pelmelin.ready.composables.ReadyBodyText (ReadyText.kt:69)")
        }

        // The array is copied to spread it into j_2.b's vararg. Later changes to the caller's
        // array therefore do not reach the already resolved string.
        ReadyBodyText(
            j_2.b(
                resId,
                Arrays.copyOf(formatArgs, formatArgs.size),
                composer,
                dirty and 0xe
            ),
            modifier,
            allCaps,
            color,
            fontFamily,
            textStyle,
            colorOverride,
            letterSpacing,
            composer,
            (dirty shr 3) and 0x1fffff0,
            0
        )
        if (p_2.H()) {
            p_2.P()
        }
    }

    val endRestartGroup = composer.w()
    if (endRestartGroup != null) {
        // Recomposes with the same arguments.
        endRestartGroup.a { restartComposer: m, _: Int ->
            ReadyBodyText(
                resId, formatArgs, modifier, allCaps, color, fontFamily, textStyle, colorOverride, letterSpacing,
                restartComposer, L0_2.a(changed or 1), changed1
            )
        }
    }
}

/**
 * Renders a section header from a string resource, marked as a heading for accessibility.
 *
 * @param resId String resource of the header text.
 * @param modifier Modifier applied to the text.
 * @param color Optional text color override.
 * @param composer Compose runtime composer.
 * @param changed Compose parameter-changed bitmask.
 * @param changed1 Bitmask of the parameters that take their default values.
 */
fun ReadySectionHeader(
    resId: Int,
    modifier: g_2?,
    color: r0_2?,
    composer: m,
    changed: Int,
    changed1: Int
) {
    var modifier = modifier
    var color = color
    var dirty = changed
    val composer = composer.p(-1119826227)
    if (changed1 and 1 != 0) {
        dirty = changed or 6
    } else if (changed and 6 == 0) {
        dirty = (if (composer.i(resId)) 4 else 2) or changed
    }
    if (changed1 and 2 != 0) {
        dirty = dirty or 0x30
    } else if (changed and 0x30 == 0) {
        dirty = dirty or (if (composer.Q(modifier)) 32 else 16)
    }
    if (changed1 and 4 != 0) {
        dirty = dirty or 0x180
    } else if (changed and 0x180 == 0) {
        dirty = dirty or (if (composer.Q(color)) 256 else 128)
    }
    // 0x93 covers bit 0 and the three slots. 0x92 (146) means none changed and no forced run.
    if (dirty and 0x93 == 146 && composer.s()) {
        composer.A()
    } else {
        if (changed1 and 2 != 0) {
            modifier = g_2.a_5
        }
        if (changed1 and 4 != 0) {
            color = null
        }
        if (p_2.H()) {
            p_2.Q(-1119826227, dirty, -1, "com.pelmelin.ready.composables.ReadySectionHeader (ReadyText.kt:127)")
        }
        val resources = (composer.M(LocalConfiguration) as ReadyConfiguration).uiResources
        // An empty array means the resource text is used as is, with nothing substituted.
        val formatArgs = arrayOf<Any>()
        // Remembered semantics block that marks the text as a heading.
        composer.R(1849434622)
        var semanticsBlock = composer.g()
        // The lambda is created once and stored in the slot table. Reusing the same instance keeps
        // headerModifier equal across recompositions, so the text does not recompose only because
        // a new lambda was built.
        if (semanticsBlock === m.a.a()) {
            semanticsBlock = { receiver: u_2 -> s_2.n(receiver) }
            composer.H(semanticsBlock)
        }
        val properties = semanticsBlock as (u_2) -> Unit
        composer.G()
        val headerModifier = l_2.d(modifier, false, properties, 1, null)
        val textStyle = I_2(
            0L, w_2.d(f_2.a(2131166035, composer, 6)), A_2.b.d(), null, null, null, null, 0L, null, null,
            null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777209, null
        )
        composer.R(1883802813)
        // A non-null color wins. Otherwise the configured SECTION_HEADER_TEXT_COLOR is used. The
        // result always reaches the body text as colorOverride.
        val textColor = color?.u() ?: t0_2.b(
            resources.get(
                composer.M(AndroidCompositionLocals_androidKt.g()) as Context,
                UIResources.ReadIDColor.SECTION_HEADER_TEXT_COLOR
            )
        )
        composer.G()
        // 312 is 0b100111000, which selects the defaults for allCaps, color, fontFamily and
        // letterSpacing. textStyle and colorOverride are passed explicitly. Only the resId slot is
        // forwarded, so the modifier is always compared.
        ReadyBodyText(
            resId, formatArgs, headerModifier, false, 0L, null, textStyle, r0_2.g(textColor), 0L, composer,
            dirty and 0xe, 312
        )
        if (p_2.H()) {
            p_2.P()
        }
    }
    val endRestartGroup = composer.w()
    if (endRestartGroup != null) {
        // Recomposes with the same arguments.
        endRestartGroup.a { restartComposer: m, _: Int ->
            ReadySectionHeader(resId, modifier, color, restartComposer, L0_2.a(changed or 1), changed1)
        }
    }
}

/**
 * Renders a title from a string resource.
 *
 * @param resId String resource of the title text.
 * @param modifier Modifier applied to the text.
 * @param composer Compose runtime composer.
 * @param changed Compose parameter-changed bitmask.
 * @param changed1 Bitmask of the parameters that take their default values.
 */
fun ReadyTitleText(
    resId: Int,
    modifier: g_2?,
    composer: m,
    changed: Int,
    changed1: Int
) {
    var modifier = modifier
    var dirty = changed
    val composer = composer.p(-733725437)
    if (changed1 and 1 != 0) {
        dirty = changed or 6
    } else if (changed and 6 == 0) {
        dirty = (if (composer.i(resId)) 4 else 2) or changed
    }
    if (changed1 and 2 != 0) {
        dirty = dirty or 0x30
    } else if (changed and 0x30 == 0) {
        dirty = dirty or (if (composer.Q(modifier)) 32 else 16)
    }
    // 0x13 covers bit 0 and the resId and modifier slots. 18 (0x12) means both are unchanged and
    // no forced run.
    if (dirty and 0x13 == 18 && composer.s()) {
        composer.A()
    } else {
        if (changed1 and 2 != 0) {
            modifier = g_2.a_5
        }
        if (p_2.H()) {
            p_2.Q(-733725437, dirty, -1, "com.pelmelin.ready.composables.ReadyTitleText (ReadyText.kt:24)")
        }
        // The resId is resolved to a string first. changed1 = 4 leaves color at its default of
        // null, so the title color comes from configuration.
        ReadyTitleText(j_2.a(resId, composer, dirty and 0xe), modifier, null, composer, dirty and 0x70, 4)
        if (p_2.H()) {
            p_2.P()
        }
    }
    val endRestartGroup = composer.w()
    if (endRestartGroup != null) {
        // Recomposes with the same arguments.
        endRestartGroup.a { restartComposer: m, _: Int ->
            ReadyTitleText(resId, modifier, restartComposer, L0_2.a(changed or 1), changed1)
        }
    }
}

/**
 * Renders a title, marked as a heading for accessibility.
 *
 * @param text The title text.
 * @param modifier Modifier applied to the text.
 * @param color Optional text color override.
 * @param composer Compose runtime composer.
 * @param changed Compose parameter-changed bitmask.
 * @param changed1 Bitmask of the parameters that take their default values.
 */
fun ReadyTitleText(
    text: String,
    modifier: g_2?,
    color: r0_2?,
    composer: m,
    changed: Int,
    changed1: Int
) {
    var modifier = modifier
    var color = color
    var dirty = changed
    val composer = composer.p(-1169554808)
    if (changed1 and 1 != 0) {
        dirty = changed or 6
    } else if (changed and 6 == 0) {
        dirty = (if (composer.Q(text)) 4 else 2) or changed
    }
    if (changed1 and 2 != 0) {
        dirty = dirty or 0x30
    } else if (changed and 0x30 == 0) {
        dirty = dirty or (if (composer.Q(modifier)) 32 else 16)
    }
    if (changed1 and 4 != 0) {
        dirty = dirty or 0x180
    } else if (changed and 0x180 == 0) {
        dirty = dirty or (if (composer.Q(color)) 256 else 128)
    }
    // 0x92 (146) means text, modifier and color are all unchanged and no restart is pending.
    if (dirty and 0x93 == 146 && composer.s()) {
        composer.A()
    } else {
        if (changed1 and 2 != 0) {
            modifier = g_2.a_5
        }
        if (changed1 and 4 != 0) {
            color = null
        }
        if (p_2.H()) {
            p_2.Q(-1169554808, dirty, -1, "com.pelmelin.ready.composables.ReadyTitleText (ReadyText.kt:33)")
        }
        val context = composer.M(AndroidCompositionLocals_androidKt.g()) as Context
        val resources = (composer.M(LocalConfiguration) as ReadyConfiguration).uiResources
        // Remembered semantics block that marks the text as a heading.
        composer.R(1849434622)
        var semanticsBlock = composer.g()
        if (semanticsBlock === m.a.a()) {
            semanticsBlock = { receiver: u_2 -> s_2.n(receiver) }
            composer.H(semanticsBlock)
        }
        val properties = semanticsBlock as (u_2) -> Unit
        composer.G()
        val titleModifier = l_2.d(modifier, false, properties, 1, null)
        // The font size is read on every composition, so a change to the dimension resource is
        // picked up.
        val fontSize = w_2.d(f_2.a(2131166037, composer, 6))
        // An explicit color wins over the configured TITLE_COLOR. The result goes into the style,
        // not into colorOverride.
        val textColor = color?.u() ?: t0_2.b(resources.get(context, UIResources.ReadIDColor.TITLE_COLOR))
        val fontWeight = A_2.b.a()
        val fontFamily = l1.l_2.a(l1.p_2.b(2131296262, null, 0, 0, 14, null))
        // 220 is 0b11011100, which selects the defaults for allCaps, color, fontFamily,
        // colorOverride and letterSpacing. Because colorOverride stays null, the body text still
        // resolves TEXT_COLOR and passes it to l0_2.b alongside this style.
        ReadyBodyText(
            text, titleModifier, false, 0L, null,
            I_2(
                textColor, fontSize, fontWeight, null, null, fontFamily, null, 0L, null, null, null, 0L, null, null,
                null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null
            ),
            null, 0L, composer, dirty and 0xe, 220
        )
        if (p_2.H()) {
            p_2.P()
        }
    }
    val endRestartGroup = composer.w()
    if (endRestartGroup != null) {
        // Recomposes with the same arguments.
        endRestartGroup.a { restartComposer: m, _: Int ->
            ReadyTitleText(text, modifier, color, restartComposer, L0_2.a(changed or 1), changed1)
        }
    }
}
