/*
 * Builds an ordered colour list from either JSON groups of typed entries or a string of
 * one-character codes, with both paths mapped through fromChar. colourRange returns a new padded
 * list and leaves the stored sequence unchanged.
 */
package com.jallelor.sdk.core.colour

import org.json.JSONArray
import org.json.JSONObject

class ColourSequence {
    private val colours: MutableList<Colour> = ArrayList()

    constructor(colourGroups: JSONArray) {
        val factory = ColourCodes
        for (i in 0 until colourGroups.length()) {
            // Each group must itself be an array, or getJSONArray throws JSONException.
            val group: JSONArray = colourGroups.getJSONArray(i)
            for (j in 0 until group.length()) {
                val duration: JSONObject = group.optJSONObject(j) ?: continue
                val type: String = duration.optString("type")
                val colour: String = duration.optString("colour")
                // The type match ignores case, and only the colour's first character counts, so
                // "red" maps through 'r' to RED.
                val lowercase = type.lowercase()
                // Only the first flash entry with a colour is taken from each group
                if (lowercase == "flash" && colour.isNotEmpty()) {
                    val created = factory.fromChar(colour[0])
                    if (created != null) colours.add(created)
                    // The loop breaks even when fromChar returns null, so an unknown code ends
                    // that group with nothing added.
                    break
                }
            }
        }
    }

    constructor(singleColour: String) {
        val factory = ColourCodes
        // Every character is mapped and unknown ones are dropped, so "1x0" gives WHITE, BLACK.
        for (i in 0 until singleColour.length) {
            val created = factory.fromChar(singleColour[i])
            if (created != null) colours.add(created)
        }
    }

    // Returns the sequence padded with `from` leading and `to` trailing black entries
    fun colourRange(from: Int, to: Int): List<Colour> {
        // For from=1, to=2 on [RED], the result is [BLACK, RED, BLACK, BLACK], and zero or
        // negative counts add no padding.
        val copyList = ArrayList<Colour>()
        for (i in 0 until from) {
            copyList.add(Colour.BLACK)
        }
        copyList.addAll(colours)
        for (i in 0 until to) {
            copyList.add(Colour.BLACK)
        }
        return copyList
    }

    companion object ColourCodes {
        fun fromChar(char: Char): Colour? {
            // Matching is case-sensitive, so 'R' yields null.
            var retVal: Colour? = null
            if (char == '1') {
                retVal = Colour.WHITE
            } else if (char == '0') {
                retVal = Colour.BLACK
            } else if (char == 'b') {
                retVal = Colour.BLUE
            } else if (char == 'c') {
                retVal = Colour.CYAN
            } else if (char == 'g') {
                retVal = Colour.GREEN
            } else if (char == 'm') {
                retVal = Colour.MAGENTA
            } else if (char == 'r') {
                retVal = Colour.RED
            } else if (char == 'y') {
                retVal = Colour.YELLOW
            }
            return retVal
        }
    }
}
