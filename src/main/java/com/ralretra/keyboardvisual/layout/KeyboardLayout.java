/*
 * Defines five keyboard layouts as enum constants, and each constant's key list is built once by a
 * static factory that drives a LayoutBuilder row by row. The shared row helpers place the common
 * alphanumeric block and leave the builder's cursor just past the row's last key, so a factory can
 * append its extra keys with further key calls. The constructor scans every key to derive the
 * layout's overall width and height in key units, where a standard key is 1 wide. next cycles
 * through the constants in declaration order.
 */
package com.ralretra.keyboardvisual.layout;

import java.util.List;
import java.util.Locale;

public enum KeyboardLayout {
    FULL(full(true)),
    TKL(full(false)),
    SEVENTY_FIVE(seventyFive()),
    SIXTY_FIVE(sixtyFive()),
    SIXTY(sixty());

    private static final String UP = "\u2191";
    private static final String DOWN = "\u2193";
    private static final String LEFT = "\u2190";
    private static final String RIGHT = "\u2192";

    private final List<KeyDef> keys;
    private final float width;
    private final float height;

    /**
     * Width and height are the furthest right and bottom edges over all keys, e.g. FULL's last
     * numpad key at x 21.5 and width 1 gives a width of 22.5; an empty list would leave both at 0.
     */
    KeyboardLayout(List<KeyDef> keys) {
        this.keys = keys;
        float width = 0f;
        float height = 0f;
        for (KeyDef key : keys) {
            width = Math.max(width, key.x() + key.width());
            height = Math.max(height, key.y() + key.height());
        }
        this.width = width;
        this.height = height;
    }

    public List<KeyDef> keys() {
        return keys;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    /**
     * e.g. SIXTY_FIVE gives keyboardvisual.layout.sixty_five; Locale.ROOT keeps the lowercasing
     * independent of the default locale.
     */
    public String translationKey() {
        return "keyboardvisual.layout." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * Wraps from the last constant back to the first, so SIXTY.next() is FULL.
     */
    public KeyboardLayout next() {
        KeyboardLayout[] all = values();
        return all[(ordinal() + 1) % all.length];
    }

    /**
     * With numpad false this gives TKL, the same keys without the block at x 18.5; absolute at()
     * offsets leave gaps between the function key groups and before the navigation cluster at
     * 15.25.
     */
    private static List<KeyDef> full(boolean numpad) {
        LayoutBuilder b = new LayoutBuilder();

        b.row(0f).key("Esc", "escape")
                .at(2f).key("F1", "f1").key("F2", "f2").key("F3", "f3").key("F4", "f4")
                .at(6.5f).key("F5", "f5").key("F6", "f6").key("F7", "f7").key("F8", "f8")
                .at(11f).key("F9", "f9").key("F10", "f10").key("F11", "f11").key("F12", "f12")
                .at(15.25f).key("PrtSc", "print.screen").shortLabel("Prt")
                .key("ScrLk", "scroll.lock").shortLabel("Scr")
                .key("Pause", "pause").shortLabel("Pau");

        // Starting at 1.5 rather than 1 leaves a half-unit gap under the function row.
        numberRow(b, 1.5f, false);
        b.at(15.25f).key("Ins", "insert").key("Home", "home").shortLabel("Hm")
                .key("PgUp", "page.up").shortLabel("PgU");

        topLetterRow(b, 2.5f);
        b.at(15.25f).key("Del", "delete").key("End", "end").key("PgDn", "page.down").shortLabel("PgD");

        homeRow(b, 3.5f);
        shiftRow(b, 4.5f, 2.75f);
        // x 16.25 is the middle column of the cluster at 15.25, so Up sits above Down.
        b.at(16.25f).key(UP, "up");

        b.row(5.5f)
                .key("Ctrl", "left.control").width(1.25f)
                .key("Win", "left.win").width(1.25f)
                .key("Alt", "left.alt").width(1.25f)
                .key("", "space").width(6.25f)
                .key("Alt", "right.alt").width(1.25f)
                .key("Win", "right.win").width(1.25f)
                .key("Menu", "menu", "application").width(1.25f).shortLabel("Mnu")
                .key("Ctrl", "right.control").width(1.25f)
                .at(15.25f).key(LEFT, "left").key(DOWN, "down").key(RIGHT, "right");

        // row() may revisit earlier y values; tall() makes + and Enter span two rows, which is why
        // the rows at 3.5 and 5.5 stop one column short.
        if (numpad) {
            b.row(1.5f).at(18.5f).key("Num", "num.lock").key("/", "keypad.divide")
                    .key("*", "keypad.multiply").key("-", "keypad.subtract");
            b.row(2.5f).at(18.5f).key("7", "keypad.7").key("8", "keypad.8")
                    .key("9", "keypad.9").key("+", "keypad.add").tall();
            b.row(3.5f).at(18.5f).key("4", "keypad.4").key("5", "keypad.5").key("6", "keypad.6");
            b.row(4.5f).at(18.5f).key("1", "keypad.1").key("2", "keypad.2")
                    .key("3", "keypad.3").key("Enter", "keypad.enter").tall().shortLabel("Ent");
            b.row(5.5f).at(18.5f).key("0", "keypad.0").width(2f).key(".", "keypad.decimal");
        }

        return b.build();
    }

    /**
     * Every row comes to 16 units, e.g. the shift row is 2.25 + 10 keys + a 1.75 right Shift + Up
     * + End.
     */
    private static List<KeyDef> seventyFive() {
        LayoutBuilder b = new LayoutBuilder();

        b.row(0f).key("Esc", "escape");
        for (int i = 1; i <= 12; i++) b.key("F" + i, "f" + i);
        b.key("PrtSc", "print.screen").shortLabel("Prt")
                .key("Ins", "insert").key("Del", "delete");

        numberRow(b, 1.25f, false);
        b.key("Home", "home").shortLabel("Hm");
        topLetterRow(b, 2.25f);
        b.key("PgUp", "page.up").shortLabel("PgU");
        homeRow(b, 3.25f);
        b.key("PgDn", "page.down").shortLabel("PgD");
        shiftRow(b, 4.25f, 1.75f);
        b.key(UP, "up").key("End", "end");
        compactBottomRow(b, 5.25f);

        return b.build();
    }

    private static List<KeyDef> sixtyFive() {
        LayoutBuilder b = new LayoutBuilder();

        numberRow(b, 0f, true);
        // Appending Del brings the 15-unit number row to 16, matching the other rows; Fn+Del
        // reports insert.
        b.key("Del", "delete").fn("insert");
        topLetterRow(b, 1f);
        b.key("PgUp", "page.up").shortLabel("PgU").fn("home");
        homeRow(b, 2f);
        b.key("PgDn", "page.down").shortLabel("PgD");
        shiftRow(b, 3f, 1.75f);
        b.key(UP, "up").key("End", "end");
        compactBottomRow(b, 4f);

        return b.build();
    }

    private static List<KeyDef> sixty() {
        LayoutBuilder b = new LayoutBuilder();

        numberRow(b, 0f, true);
        // With no key call in between, this Fn name attaches to Backspace, the number row's last
        // key.
        b.fn("delete");
        topLetterRow(b, 1f);
        homeRow(b, 2f);
        // A 2.75 right Shift fills the row to 15 units: 2.25 + 10 keys + 2.75.
        shiftRow(b, 3f, 2.75f);
        b.row(4f)
                .key("Ctrl", "left.control").width(1.25f)
                .key("Win", "left.win").width(1.25f)
                .key("Alt", "left.alt").width(1.25f)
                .key("", "space").width(6.25f)
                .key("Alt", "right.alt").width(1.25f)
                .key("Fn").width(1.25f)
                .key("Menu", "menu", "application").width(1.25f).shortLabel("Mnu")
                .key("Ctrl", "right.control").width(1.25f);

        return b.build();
    }

    // Compact rows have no function row, so Esc and the digits carry grave and F1-F12 on the Fn layer.
    private static void numberRow(LayoutBuilder b, float y, boolean compact) {
        b.row(y);
        if (compact) b.key("Esc", "escape").fn("grave.accent");
        else b.chars("`", "grave.accent");

        // Each digit is its own name suffix, e.g. "1" becomes key.keyboard.1, and in compact rows
        // digit i gets f(i+1), so 0 carries f10.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
        for (int i = 0; i < keys.length; i++) {
            b.chars(keys[i], keys[i]);
            if (compact) b.fn("f" + (i + 1));
        }
        b.chars("-", "minus");
        if (compact) b.fn("f11");
        b.chars("=", "equal");
        if (compact) b.fn("f12");
        // Thirteen 1-unit keys plus this 2-unit Backspace end the row at 15.
        b.key("Backspace", "backspace").width(2f).shortLabel("Bksp");
    }

    private static void topLetterRow(LayoutBuilder b, float y) {
        // Tab at 1.5, ten letters, two brackets and a 1.5 backslash also total 15.
        b.row(y).key("Tab", "tab").width(1.5f);
        letters(b, "QWERTYUIOP");
        b.chars("[", "left.bracket").chars("]", "right.bracket").chars("\\", "backslash").width(1.5f);
    }

    private static void homeRow(LayoutBuilder b, float y) {
        b.row(y).key("Caps", "caps.lock").width(1.75f);
        letters(b, "ASDFGHJKL");
        // 1.75 + nine letters + two keys + a 2.25 Enter totals 15.
        b.chars(";", "semicolon").chars("'", "apostrophe").key("Enter", "enter").width(2.25f);
    }

    /**
     * 2.75 fills the row to 15; 1.75 leaves exactly 2 units for the Up and End keys that compact
     * layouts append.
     */
    private static void shiftRow(LayoutBuilder b, float y, float rightShiftWidth) {
        b.row(y).key("Shift", "left.shift").width(2.25f);
        letters(b, "ZXCVBNM");
        b.chars(",", "comma").chars(".", "period").chars("/", "slash")
                .key("Shift", "right.shift").width(rightShiftWidth);
    }

    private static void compactBottomRow(LayoutBuilder b, float y) {
        // Right Alt, Fn and Ctrl stay 1 unit wide so the three arrows fit within 16 units.
        b.row(y)
                .key("Ctrl", "left.control").width(1.25f)
                .key("Win", "left.win").width(1.25f)
                .key("Alt", "left.alt").width(1.25f)
                .key("", "space").width(6.25f)
                .key("Alt", "right.alt")
                .key("Fn")
                .key("Ctrl", "right.control")
                .key(LEFT, "left").key(DOWN, "down").key(RIGHT, "right");
    }

    /**
     * Each uppercase letter becomes the label and its lowercase form the name, e.g. 'Q' gives
     * label Q and name key.keyboard.q.
     */
    private static void letters(LayoutBuilder b, String letters) {
        for (char letter : letters.toCharArray()) {
            b.chars(String.valueOf(letter), String.valueOf(Character.toLowerCase(letter)));
        }
    }
}
