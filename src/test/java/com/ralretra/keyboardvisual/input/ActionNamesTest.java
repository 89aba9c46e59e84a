/*
 * Checks the short, tiny and full names ActionNames derives from a key mapping's translated name,
 * and that dedicated language entries override them. Each test injects a Language built from a
 * map, and the game's own language is put back after every test.
 */
package com.ralretra.keyboardvisual.input;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ActionNamesTest {
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("test", "test"));
    /**
     * JUnit makes a new instance for each test method, so this holds whatever language was in
     * place when that test began.
     */
    private final Language game = Language.getInstance();

    @AfterEach
    void restoreLanguage() {
        Language.inject(game);
    }

    private static KeyMapping mapping(String name) {
        // -1 is the code InputConstants gives key.keyboard.unknown.
        return new KeyMapping(name, -1, CATEGORY);
    }

    @Test
    void shortAndTinyNamesDropFillerAndCutByCodePoint() {
        Language.inject(new Language(Map.of("key.a", "Toggle the Perspective", "key.b", "Open Menu",
                "key.c", "Pick  Block", "key.d", "\uD83D\uDE00\uD83D\uDE01\uD83D\uDE02\uD83D\uDE03")));

        // "Toggle" and "the" are dropped as filler, leaving "Perspective", and the tiny name keeps
        // its first three characters, "Per".
        assertEquals("Perspective", ActionNames.shortName(mapping("key.a")));
        assertEquals("Per", ActionNames.tinyName(mapping("key.a")));
        // All filler: the full name stays.
        assertEquals("Open Menu", ActionNames.shortName(mapping("key.b")));
        // The double space leaves no empty word: the tiny name joins "Pick" and "Block" without
        // spaces and keeps three characters, "Pic".
        assertEquals("PickBlock".substring(0, 3), ActionNames.tinyName(mapping("key.c")));
        // Each emoji is two chars, a surrogate pair; three code points, six chars, are kept, so no
        // pair is split.
        assertEquals("\uD83D\uDE00\uD83D\uDE01\uD83D\uDE02", ActionNames.tinyName(mapping("key.d")));
        // A name with no translation comes back as the mapping's own name.
        assertEquals("key.untranslated", ActionNames.fullName(mapping("key.untranslated")));
    }

    @Test
    void languageEntriesOverrideTheDerivedNames() {
        // keyboardvisual.action.<name> and keyboardvisual.tiny.<name> take the place of the names
        // derived from "Toggle Perspective".
        Language.inject(new Language(Map.of("key.a", "Toggle Perspective",
                "keyboardvisual.action.key.a", "View", "keyboardvisual.tiny.key.a", "V")));

        assertEquals("View", ActionNames.shortName(mapping("key.a")));
        assertEquals("V", ActionNames.tinyName(mapping("key.a")));
    }
}
