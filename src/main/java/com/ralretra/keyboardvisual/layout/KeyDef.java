/*
 * Describes one key: its labels, printable flag, position and size in key units, and its normal
 * and Fn-layer key names.
 */
package com.ralretra.keyboardvisual.layout;

import java.util.List;

public record KeyDef(
        String label,
        String shortLabel,
        boolean printable,
        float x,
        float y,
        float width,
        float height,
        List<String> names,
        List<String> fnLayer
) {
}
