/*
 * Reports whether a named physical input is down, caching each name's parsed key. Non-mouse keys
 * are polled through Platform by their code. The left, right and middle mouse buttons come from
 * the mouse handler. Any other mouse button counts as held when some mapping bound to it in the
 * given BindingIndex is down.
 */
package com.ralretra.keyboardvisual.input;

import com.mojang.blaze3d.platform.InputConstants;
import com.ralretra.keyboardvisual.Platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;

/**
 * Whether a physical key is down right now.
 *
 * Keyboard keys are read raw. Mouse buttons use vanilla's mouse tracking, or the state of the
 * mappings bound to them for the extra buttons.
 */
public final class KeyStates {
    /**
     * The cache also stores null for names that failed to parse or came back unknown, so those
     * names are not parsed again. Entries are never removed.
     */
    private static final Map<String, InputConstants.Key> KEYS = new HashMap<>();

    private KeyStates() {
    }

    public static InputConstants.Key resolve(String name) {
        // containsKey is used rather than a null check on get, so a cached null still returns
        // early.
        if (KEYS.containsKey(name)) {
            return KEYS.get(name);
        }

        InputConstants.Key key;
        try {
            // getKey throws for names it cannot parse. Both that case and UNKNOWN become null,
            // which isHeld treats as not held.
            key = InputConstants.getKey(name);
        } catch (RuntimeException ignored) {
            key = null;
        }
        if (key == InputConstants.UNKNOWN) {
            key = null;
        }
        KEYS.put(name, key);
        return key;
    }

    public static boolean isHeld(String name, BindingIndex bindings) {
        InputConstants.Key key = resolve(name);
        if (key == null) {
            return false;
        }

        if (key.getType() != InputConstants.Type.MOUSE) {
            return Platform.isKeyDown(key.getValue());
        }

        MouseHandler mouse = Minecraft.getInstance().mouseHandler;
        return switch (name) {
            case "key.mouse.left" -> mouse.isLeftPressed();
            case "key.mouse.right" -> mouse.isRightPressed();
            case "key.mouse.middle" -> mouse.isMiddlePressed();
            // The state of an extra mouse button depends on the index having been rebuilt. A
            // button with no bound mapping always reads as not held.
            default -> {
                for (KeyMapping mapping : bindings.on(name)) {
                    if (mapping.isDown()) {
                        yield true;
                    }
                }
                yield false;
            }
        };
    }
}
