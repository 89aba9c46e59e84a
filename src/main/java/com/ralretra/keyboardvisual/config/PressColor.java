/*
 * A fixed set of fully opaque ARGB tints. Each constant has a lowercase translation key, and next
 * cycles through the constants in declaration order.
 */
package com.ralretra.keyboardvisual.config;

import java.util.Locale;

/** Tint drawn over a key while it is held. */
public enum PressColor {
    BLUE(0xFF3D8BFF),
    WHITE(0xFFF0F0F0),
    GREEN(0xFF34D17A),
    RED(0xFFFF4D4D),
    PURPLE(0xFFA66BFF),
    ORANGE(0xFFFF9F1C),
    AQUA(0xFF2FD3E6);

    public final int argb;

    PressColor(int argb) {
        this.argb = argb;
    }

    public String translationKey() {
        return "keyboardvisual.color." + name().toLowerCase(Locale.ROOT);
    }

    public PressColor next() {
        PressColor[] all = values();
        // Wraps after the last constant: AQUA has ordinal 6, and (6 + 1) % 7 = 0 gives BLUE.
        return all[(ordinal() + 1) % all.length];
    }
}
