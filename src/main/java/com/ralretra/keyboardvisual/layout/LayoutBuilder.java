/*
 * Accumulates keys under a cursor: row sets y and returns x to 0, at jumps x, and each key or
 * chars call places a 1x1 key at the cursor and advances x by one. width, tall, fn and shortLabel
 * change the most recently added key, so they must follow a key call; with no keys, last() hits
 * ArrayList.get(-1) and throws. Names are stored with the key.keyboard. prefix, and build turns
 * the pending keys into KeyDef records.
 */
package com.ralretra.keyboardvisual.layout;

import java.util.ArrayList;
import java.util.List;

final class LayoutBuilder {
    private static final String KEYBOARD = "key.keyboard.";

    private final List<Pending> keys = new ArrayList<>();
    private float x;
    private float y;

    LayoutBuilder row(float y) {
        this.x = 0f;
        this.y = y;
        return this;
    }

    LayoutBuilder at(float x) {
        this.x = x;
        return this;
    }

    /**
     * Non-printable keys may have no names, like Fn, or several, like Menu with application.
     */
    LayoutBuilder key(String label, String... names) {
        return add(label, false, names);
    }

    LayoutBuilder chars(String fallbackLabel, String name) {
        return add(fallbackLabel, true, name);
    }

    // Resizes the last key and moves the cursor by the difference.
    LayoutBuilder width(float width) {
        // e.g. a key placed at x 0 and widened to 2.25 moves the cursor from 1 to 2.25, so the
        // next key abuts its right edge.
        Pending last = last();
        x += width - last.width;
        last.width = width;
        return this;
    }

    LayoutBuilder tall() {
        // The cursor is untouched, so the caller must leave the space below empty by shortening
        // the next row.
        last().height = 2f;
        return this;
    }

    LayoutBuilder fn(String... names) {
        // Repeated calls append further names rather than replacing earlier ones.
        for (String name : names) last().fnLayer.add(KEYBOARD + name);
        return this;
    }

    LayoutBuilder shortLabel(String label) {
        last().shortLabel = label;
        return this;
    }

    List<KeyDef> build() {
        List<KeyDef> result = new ArrayList<>(keys.size());
        for (Pending key : keys) {
            result.add(new KeyDef(
                    key.label,
                    key.shortLabel,
                    key.printable,
                    key.x,
                    key.y,
                    key.width,
                    key.height,
                    List.copyOf(key.names),
                    List.copyOf(key.fnLayer)
            ));
        }
        return List.copyOf(result);
    }

    /**
     * The key takes the cursor position before it is advanced, so consecutive calls sit side by
     * side.
     */
    private LayoutBuilder add(String label, boolean printable, String... names) {
        Pending key = new Pending(label, printable, x, y);
        for (String name : names) key.names.add(KEYBOARD + name);
        keys.add(key);
        x += 1f;
        return this;
    }

    private Pending last() {
        return keys.get(keys.size() - 1);
    }

    /**
     * Position is fixed when a key is added, while size, short label and name lists stay mutable
     * until build; shortLabel stays null unless set.
     */
    private static final class Pending {
        final String label;
        final boolean printable;
        final float x;
        final float y;
        String shortLabel;
        float width = 1f;
        float height = 1f;
        final List<String> names = new ArrayList<>();
        final List<String> fnLayer = new ArrayList<>();

        Pending(String label, boolean printable, float x, float y) {
            this.label = label;
            this.printable = printable;
            this.x = x;
            this.y = y;
        }
    }
}
