/*
 * Parses a campaign button's optional style from JSON. from() returns null when there is no
 * object, and the background and text parts are each built only when their key exists, otherwise
 * they are null.
 */
package com.bridano.sdkandroid.core;

import org.json.JSONObject;

import java.io.Serializable;

/** A campaign button's look: the colour of its background and of its text. */
public class ButtonStyle implements Serializable {

    public static class Style implements Serializable {
        private final RgbColor color;

        private Style(JSONObject o) {
            // A missing color key gives a null RgbColor, so callers must check getColor() for
            // null.
            color = RgbColor.from(o.optJSONObject("color"));
        }

        public RgbColor getColor() {
            return color;
        }
    }

    private final Style background, textStyle;

    private ButtonStyle(JSONObject o) {
        background = o.has("background") ? new Style(o.optJSONObject("background")) : null;
        textStyle = o.has("text") ? new Style(o.optJSONObject("text")) : null;
    }

    static ButtonStyle from(JSONObject o) {
        return o == null ? null : new ButtonStyle(o);
    }

    public Style getBackground() {
        return background;
    }

    public Style getTextStyle() {
        return textStyle;
    }
}
