/*
 * Groups bound key mappings by their saved key name, so a caller can find every action on one
 * physical key, conflicting ones included. It also remembers which key carries the debug modifier.
 * Until rebuild runs, on returns empty lists and debugModifierKey returns null.
 */
package com.ralretra.keyboardvisual.input;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/**
 * Resolves physical keys to the key mappings bound to them, including conflicting ones.
 */
public final class BindingIndex {
    private static final String DEBUG_PREFIX = "key.debug.";
    private static final String DEBUG_MODIFIER = "key.debug.modifier";
    private static final String DEBUG_OVERLAY = "key.debug.overlay";

    /**
     * An immutable empty map until the first rebuild replaces it.
     */
    private Map<String, List<KeyMapping>> byKey = Map.of();
    private String debugModifierKey;

    /** Rebuilds the index from the current key mappings. */
    public void rebuild() {
        Map<String, List<KeyMapping>> map = new HashMap<>();
        String modifier = null;

        for (KeyMapping mapping : Minecraft.getInstance().options.keyMappings) {
            // Unbound mappings are skipped so that they do not pile up under the unknown key's
            // name.
            if (mapping.isUnbound()) {
                continue;
            }
            // The saved key name is the same kind of string that KeyStates.isHeld passes to on.
            String key = mapping.saveString();
            map.computeIfAbsent(key, k -> new ArrayList<>(2)).add(mapping);
            if (DEBUG_MODIFIER.equals(mapping.getName())) {
                modifier = key;
            }
        }

        // The fields are assigned only after the new map is complete, replacing the previous index
        // as a whole.
        byKey = map;
        debugModifierKey = modifier;
    }

    public List<KeyMapping> on(String keyName) {
        // Keys with no mappings give an empty immutable list, so callers can loop without a null
        // check.
        return byKey.getOrDefault(keyName, List.of());
    }

    public String debugModifierKey() {
        // Null when the debug modifier mapping is unbound, or before the first rebuild.
        return debugModifierKey;
    }

    /**
     * The debug shortcuts, excluding the modifier and the overlay toggle.
     */
    public static boolean isDebugShortcut(KeyMapping mapping) {
        String name = mapping.getName();
        // Matches on the translation key prefix, so every debug mapping counts except the two
        // excluded names.
        return name.startsWith(DEBUG_PREFIX) && !name.equals(DEBUG_MODIFIER) && !name.equals(DEBUG_OVERLAY);
    }
}
