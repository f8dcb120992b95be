/*
 * Parses a campaign colour from JSON, storing each missing channel as -1 and a missing alpha as 1.
 * from() returns null when there is no object, and isValid() tells whether the parsed values are
 * in range.
 */
package com.bridano.sdkandroid.core;

import org.json.JSONObject;

import java.io.Serializable;

/** A campaign colour: red, green, blue (0-255) and alpha (0-1). */
public class RgbColor implements Serializable {

    private final int red, green, blue;
    private final float alpha;

    private RgbColor(JSONObject o) {
        red = o.optInt("red", -1);
        green = o.optInt("green", -1);
        blue = o.optInt("blue", -1);
        alpha = (float) o.optDouble("alpha", 1);
    }

    static RgbColor from(JSONObject o) {
        return o == null ? null : new RgbColor(o);
    }

    public boolean isValid() {
        // OR-ing the channels gives a negative result when any one is negative (for example -1|0|0
        // = -1), so a missing channel fails; the max check bounds all three at 255.
        return (red | green | blue) >= 0 && Math.max(red, Math.max(green, blue)) <= 255 && alpha >= 0 && alpha <= 1;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public float getAlpha() {
        return alpha;
    }
}
