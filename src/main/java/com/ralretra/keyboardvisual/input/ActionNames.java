/*
 * Builds key-mapping labels at three lengths. Each method first looks in the current language for
 * the mod's own prefix joined to the mapping's translation key, and uses that entry if it exists.
 * Otherwise the short label drops filler words from the translated full name, and the tiny label
 * is the short label with its spaces removed, cut to three code points.
 */
package com.ralretra.keyboardvisual.input;

import java.util.Locale;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.locale.Language;

/**
 * Turns a key mapping into a short label.
 *
 * Starts from the mapping's own translated name, dropping filler words, unless the language
 * files provide a dedicated label.
 */
public final class ActionNames {
    private static final String SHORT_PREFIX = "keyboardvisual.action.";

    private static final String TINY_PREFIX = "keyboardvisual.tiny.";

    private static final int TINY_LENGTH = 3;

    private static final Set<String> FILLER = Set.of("open", "toggle", "show", "the", "a", "an",
            "of", "for", "key", "menu", "screen", "gui");

    private ActionNames() {
    }

    public static String shortName(KeyMapping mapping) {
        Language language = Language.getInstance();

        // For a mapping named key.jump, this looks up keyboardvisual.action.key.jump.
        String shortKey = SHORT_PREFIX + mapping.getName();
        if (language.has(shortKey)) {
            return language.getOrDefault(shortKey);
        }

        String full = fullName(mapping);
        StringBuilder result = new StringBuilder();
        for (String word : full.trim().split("\\s+")) {
            // Filler matching ignores case, but kept words keep their case, so "Toggle
            // Perspective" becomes "Perspective".
            if (FILLER.contains(word.toLowerCase(Locale.ROOT))) {
                continue;
            }
            if (result.length() > 0) {
                result.append(' ');
            }
            result.append(word);
        }
        // If every word was filler, as in "Open Menu", the full name is returned unchanged instead
        // of an empty label.
        return result.length() > 0 ? result.toString() : full;
    }

    /**
     * At most three characters of the short name, unless a translation provides its own
     * abbreviation.
     */
    public static String tinyName(KeyMapping mapping) {
        Language language = Language.getInstance();

        String tinyKey = TINY_PREFIX + mapping.getName();
        if (language.has(tinyKey)) {
            return language.getOrDefault(tinyKey);
        }

        // Spaces are removed before cutting, so "Swap Item" becomes "SwapItem" and then "Swa".
        String shortName = shortName(mapping).replace(" ", "");
        // Counting and cutting by code point means a supplementary character is never split in
        // half.
        if (shortName.codePointCount(0, shortName.length()) <= TINY_LENGTH) {
            return shortName;
        }
        return shortName.substring(0, shortName.offsetByCodePoints(0, TINY_LENGTH));
    }

    public static String fullName(KeyMapping mapping) {
        // Falls back to the translation key itself when the language has no entry for it.
        return Language.getInstance().getOrDefault(mapping.getName());
    }
}
