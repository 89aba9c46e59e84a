// Stand-in for the game's input constants (the game is served by no registry here): the key names
// and codes the game uses, and the keys the game window holds down.
package com.mojang.blaze3d.platform;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

public final class InputConstants {
    private static final Map<String, Key> BY_NAME = new LinkedHashMap<>();
    public static final Key UNKNOWN = add("key.keyboard.unknown", Type.KEYSYM, -1);

    static {
        String[] named = ("space 32 apostrophe 39 comma 44 minus 45 period 46 slash 47 semicolon 59 equal 61 "
                + "left.bracket 91 backslash 92 right.bracket 93 grave.accent 96 escape 256 enter 257 tab 258 "
                + "backspace 259 insert 260 delete 261 right 262 left 263 down 264 up 265 page.up 266 "
                + "page.down 267 home 268 end 269 caps.lock 280 scroll.lock 281 num.lock 282 print.screen 283 "
                + "pause 284 keypad.decimal 330 keypad.divide 331 keypad.multiply 332 keypad.subtract 333 "
                + "keypad.add 334 keypad.enter 335 keypad.equal 336 left.shift 340 left.control 341 "
                + "left.alt 342 left.win 343 right.shift 344 right.control 345 right.alt 346 right.win 347 "
                + "menu 348 application 348").split(" ");
        for (int i = 0; i < named.length; i += 2) {
            add("key.keyboard." + named[i], Type.KEYSYM, Integer.parseInt(named[i + 1]));
        }
        for (char c = 'a'; c <= 'z'; c++) {
            add("key.keyboard." + c, Type.KEYSYM, Character.toUpperCase(c));
        }
        for (int i = 0; i <= 9; i++) {
            add("key.keyboard." + i, Type.KEYSYM, '0' + i);
            add("key.keyboard.keypad." + i, Type.KEYSYM, 320 + i);
        }
        for (int i = 1; i <= 12; i++) {
            add("key.keyboard.f" + i, Type.KEYSYM, 289 + i);
        }
        String[] buttons = {"left", "right", "middle", "4", "5"};
        for (int i = 0; i < buttons.length; i++) {
            add("key.mouse." + buttons[i], Type.MOUSE, i);
        }
    }

    private InputConstants() {
    }

    private static Key add(String name, Type type, int value) {
        Key key = new Key(name, type, value);
        BY_NAME.put(name, key);
        return key;
    }

    public static Key getKey(String name) {
        Key key = BY_NAME.get(name);
        if (key == null) {
            // The game also accepts a name ending in a raw code, such as key.keyboard.300, and
            // builds a key for it; this stub throws for any name not in its table.
            throw new IllegalArgumentException("Unknown key name: " + name);
        }
        return key;
    }

    public static boolean isKeyDown(int keyCode) {
        return Minecraft.getInstance().getWindow().isKeyDown(keyCode);
    }

    public enum Type {
        KEYSYM,
        MOUSE;

        /** The first key of this type with that code, UNKNOWN if none. */
        public Key getOrCreate(int value) {
            for (Key key : BY_NAME.values()) {
                if (key.type == this && key.value == value) {
                    return key;
                }
            }
            // The game's getOrCreate makes and keeps a new key for a code it has not seen; this
            // stub returns UNKNOWN instead.
            return UNKNOWN;
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        /**
         * A printable key shows its character; the rest read from the language, else from the
         * name: key.keyboard.left.shift is "Left Shift".
         */
        public Component getDisplayName() {
            if (type == Type.KEYSYM && value > 32 && value < 127) {
                return Component.literal(String.valueOf((char) value));
            }
            if (Language.getInstance().has(name)) {
                return Component.translatable(name);
            }
            StringBuilder words = new StringBuilder();
            for (String word : name.substring(name.indexOf('.', 4) + 1).split("\\.")) {
                words.append(words.length() > 0 ? " " : "")
                        .append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            }
            return Component.literal(words.toString());
        }
    }
}
