/*
 * Checks the keyboard layouts, measured in key units where a plain key is 1 wide: their bounding
 * sizes, the widths of the 75% rows, the second keys compact layouts put on an Fn layer, and how
 * LayoutBuilder places keys. fnOf finds a key by one of its names and fails if the layout has
 * none.
 */
package com.ralretra.keyboardvisual.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class KeyboardLayoutTest {
    @Test
    void layoutsHaveTheirBoundingSizes() {
        assertEquals(22.5f, KeyboardLayout.FULL.width());
        assertEquals(6.5f, KeyboardLayout.FULL.height());
        assertEquals(18.25f, KeyboardLayout.TKL.width());
        assertEquals(6.5f, KeyboardLayout.TKL.height());
        assertEquals(15f, KeyboardLayout.SIXTY.width());
    }

    @Test
    void everySeventyFiveRowIsSixteenWide() {
        // Keys are grouped by their row's y and their widths summed, so each of the 6 rows must
        // add up to exactly 16.
        Map<Float, Float> rows = new TreeMap<>();
        for (KeyDef key : KeyboardLayout.SEVENTY_FIVE.keys()) {
            rows.merge(key.y(), key.width(), Float::sum);
        }
        assertEquals(6, rows.size());
        rows.values().forEach(width -> assertEquals(16f, width));
    }

    @Test
    void compactLayoutsCarryTheMissingKeysOnTheFnLayer() {
        // Keys missing from a 60% board sit on the Fn layer of existing ones: escape carries the
        // grave accent, the digits carry F1 to F10, equal carries F12, and backspace carries
        // delete.
        assertEquals(List.of("key.keyboard.grave.accent"), fnOf(KeyboardLayout.SIXTY, "key.keyboard.escape"));
        assertEquals(List.of("key.keyboard.f1"), fnOf(KeyboardLayout.SIXTY, "key.keyboard.1"));
        assertEquals(List.of("key.keyboard.f10"), fnOf(KeyboardLayout.SIXTY, "key.keyboard.0"));
        assertEquals(List.of("key.keyboard.f12"), fnOf(KeyboardLayout.SIXTY, "key.keyboard.equal"));
        assertEquals(List.of("key.keyboard.delete"), fnOf(KeyboardLayout.SIXTY, "key.keyboard.backspace"));
        assertEquals(List.of("key.keyboard.insert"), fnOf(KeyboardLayout.SIXTY_FIVE, "key.keyboard.delete"));
        // A full board has no Fn layer, so the list is empty.
        assertEquals(List.of(), fnOf(KeyboardLayout.FULL, "key.keyboard.1"));
    }

    @Test
    void builderWidthMovesTheCursorAndTallDoesNot() {
        // width sets the width of the key just added, so Tab becomes 1.5 wide and "+" starts at x
        // 1.5; tall makes "+" 2 high, but the cursor only moves by its width of 1, so Q starts at
        // x 2.5 on the same row, y 2.
        List<KeyDef> keys = new LayoutBuilder().row(2f).key("Tab", "tab").width(1.5f).key("+", "keypad.add").tall()
                .key("Q", "q").build();

        assertEquals(List.of("key.keyboard.tab"), keys.get(0).names());
        assertEquals(1.5f, keys.get(1).x());
        assertEquals(2f, keys.get(1).height());
        assertEquals(2.5f, keys.get(2).x());
        assertEquals(2f, keys.get(2).y());
        // width with no key yet added has nothing to change and throws.
        assertThrows(IndexOutOfBoundsException.class, () -> new LayoutBuilder().width(2f));
    }

    private static List<String> fnOf(KeyboardLayout layout, String name) {
        return layout.keys().stream().filter(k -> k.names().contains(name)).findFirst().orElseThrow().fnLayer();
    }
}
