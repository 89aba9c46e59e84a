/*
 * Tests BindingIndex, which maps key names to the game's KeyMappings, and KeyStates, which tells
 * whether a named key or button is held. Each test starts the game with its own options.txt lines;
 * rebuild must run before on or debugModifierKey reflect them. The first test reuses the same
 * index across two starts, so rebuild also picks up a changed binding.
 */
package com.ralretra.keyboardvisual.input;

import static com.ralretra.keyboardvisual.TestGame.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BindingsTest {
    @TempDir
    Path dir;

    @Test
    void indexKeepsConflictsSkipsUnboundAndFindsTheDebugModifier() throws IOException {
        // Moves the debug modifier to F4 and binds jump to key.keyboard.unknown, which takes it
        // off space.
        start(dir, "key_key.debug.modifier:key.keyboard.f4\nkey_key.jump:key.keyboard.unknown\n", null);
        BindingIndex index = new BindingIndex();
        index.rebuild();

        // Both mappings on C are kept, in this order, rather than one replacing the other.
        assertEquals(List.of("key.saveToolbarActivator", "key.debug.copyLocation"), names(index.on("key.keyboard.c")));
        assertEquals(List.of(), index.on("key.keyboard.space"));
        // Mappings bound to key.keyboard.unknown are left out of the index.
        assertEquals(List.of(), index.on("key.keyboard.unknown"));
        assertEquals("key.keyboard.f4", index.debugModifierKey());

        // After a start that binds the modifier to unknown, the same index, once rebuilt, reports
        // no modifier key.
        start(dir, "key_key.debug.modifier:key.keyboard.unknown\n", null);
        index.rebuild();
        assertNull(index.debugModifierKey());
    }

    @Test
    void debugShortcutsLeaveOutTheModifierAndTheOverlay() throws IOException {
        start(dir, "", null);
        BindingIndex index = new BindingIndex();
        index.rebuild();

        // B's first mapping is a debug shortcut, while F3's two mappings, the modifier itself and
        // the overlay, are not counted as shortcuts.
        assertTrue(BindingIndex.isDebugShortcut(index.on("key.keyboard.b").get(0)));
        assertEquals(List.of(false, false), index.on("key.keyboard.f3").stream().map(BindingIndex::isDebugShortcut).toList());
        assertFalse(BindingIndex.isDebugShortcut(index.on("key.keyboard.w").get(0)));
    }

    @Test
    void keyStatesReadKeysButtonsAndExtraButtonsThroughTheirMappings() throws IOException {
        // Binds drop to mouse button 4 so that button has a mapping to read through.
        Minecraft minecraft = start(dir, "key_key.drop:key.mouse.4\n", null);
        BindingIndex index = new BindingIndex();
        index.rebuild();
        // resolve gives the key's InputConstants entry, and its value is the raw code that
        // minecraft.key takes.
        minecraft.key(KeyStates.resolve("key.keyboard.right.shift").getValue(), true);
        // Buttons 2, 3 and 4 are middle, 4 and 5 in InputConstants's order of left, right, middle,
        // 4, 5.
        minecraft.mouseButton(2, true, 0, 0);
        minecraft.mouseButton(3, true, 0, 0);
        minecraft.mouseButton(4, true, 0, 0);

        assertTrue(KeyStates.isHeld("key.keyboard.right.shift", index));
        assertFalse(KeyStates.isHeld("key.keyboard.left.shift", index));
        assertTrue(KeyStates.isHeld("key.mouse.middle", index));
        assertTrue(KeyStates.isHeld("key.mouse.4", index));
        // Nothing is bound to button 5, so it reads as released.
        assertFalse(KeyStates.isHeld("key.mouse.5", index));
        // A name InputConstants does not know, and the unknown key itself, both resolve to null.
        assertNull(KeyStates.resolve("key.keyboard.no.such.key"));
        assertNull(KeyStates.resolve("key.keyboard.unknown"));
        // A name that cannot be resolved reads as not held rather than failing.
        assertFalse(KeyStates.isHeld("key.keyboard.no.such.key", index));
    }

    private static List<String> names(List<KeyMapping> mappings) {
        return mappings.stream().map(KeyMapping::getName).toList();
    }
}
