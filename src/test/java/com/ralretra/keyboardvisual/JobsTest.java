/*
 * Drives each of the mod's jobs end to end: every test starts the game on a fresh temporary folder
 * through TestGame.start, feeds it key, mouse, scroll and tick events, then checks the config file
 * on disk, the open screen's widget labels, drawn pixels or the game's registries.
 * KeyboardConfig.get() and KeyboardView.get() are shared singletons that start resets, so tests
 * may read them directly. A frame must be drawn before pixel or key is used, since both read the
 * keys and placement the last frame recorded.
 */
package com.ralretra.keyboardvisual;

import static com.ralretra.keyboardvisual.TestGame.BINDINGS;
import static com.ralretra.keyboardvisual.TestGame.SCALE;
import static com.ralretra.keyboardvisual.TestGame.click;
import static com.ralretra.keyboardvisual.TestGame.code;
import static com.ralretra.keyboardvisual.TestGame.configFile;
import static com.ralretra.keyboardvisual.TestGame.key;
import static com.ralretra.keyboardvisual.TestGame.pixel;
import static com.ralretra.keyboardvisual.TestGame.start;
import static com.ralretra.keyboardvisual.TestGame.tap;
import static com.ralretra.keyboardvisual.TestGame.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralretra.keyboardvisual.config.KeyboardConfig;
import com.ralretra.keyboardvisual.config.PressColor;
import com.ralretra.keyboardvisual.layout.KeyboardLayout;
import com.ralretra.keyboardvisual.render.KeyboardView;
import com.ralretra.keyboardvisual.screen.KeyboardConfigScreen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of the mod, each through the game as a user drives it. */
class JobsTest {
    /**
     * The code InputConstants gives key.keyboard.escape; minecraft.key takes raw codes, and
     * pressing it closes the open screen in the tests below.
     */
    private static final int ESCAPE = 256;

    /**
     * JUnit gives each test a new empty folder, which becomes the game folder, so options.txt and
     * the config file never carry over between tests.
     */
    @TempDir
    Path dir;

    /**
     * Reads what was written to disk rather than the in-memory config, so the assertions prove the
     * save happened; it throws if the file is missing or is not a JSON object.
     */
    private JsonObject savedConfig() throws IOException {
        return JsonParser.parseString(Files.readString(configFile(dir))).getAsJsonObject();
    }

    @Test
    void startRepairsTheConfigAndRegistersTheMod() throws IOException {
        // Every value here is out of range or unknown: size 250 clamps to 100, opacity 0 rises to
        // 10, x -0.5 clamps to 0, and the unknown layout and colour fall back to FULL and BLUE.
        Minecraft minecraft = start(dir, "",
                "{\"size\": 250, \"opacity\": 0, \"x\": -0.5, \"layout\": \"HUGE\", \"pressColor\": \"PINK\"}");

        JsonObject saved = savedConfig();
        assertEquals(100, saved.get("size").getAsInt());
        assertEquals(10, saved.get("opacity").getAsInt());
        assertEquals(0, saved.get("x").getAsDouble());
        assertEquals("FULL", saved.get("layout").getAsString());
        assertEquals("BLUE", saved.get("pressColor").getAsString());
        for (String name : List.of("key.keyboardvisual.open_settings", "key.keyboardvisual.toggle")) {
            // orElseThrow fails the test if the mod did not register a mapping of that name.
            KeyMapping mapping = Arrays.stream(minecraft.options.keyMappings)
                    .filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
            // options.txt is empty here, so neither key has been given a binding.
            assertTrue(mapping.isUnbound());
            assertEquals("keyboardvisual:main", mapping.getCategory().id().toString());
        }
        // Exactly one HUD element and one end-of-tick listener; registering either twice would
        // show as 2.
        assertEquals(1, HudElementRegistry.elements().size());
        assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listeners().size());
    }

    @Test
    void startReplacesABrokenOrMissingConfigWithTheDefaults() throws IOException {
        // System.err is swapped for a buffer to catch the warning logged for the broken file, and
        // restored in finally so a failing start does not swallow later output.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // Truncated JSON that cannot be parsed.
            start(dir, "", "{\"size\": 40,");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("WARN"), log.toString());
        // The file asked for 40, so reading 30 shows the defaults replaced it on disk.
        assertEquals(30, savedConfig().get("size").getAsInt());

        Files.delete(configFile(dir));
        // A null config writes no file at all, so this checks that a missing file is also created
        // with the defaults.
        start(dir, "", null);
        assertEquals(30, savedConfig().get("size").getAsInt());
    }

    @Test
    void hudLightsHeldKeysAndHidesWhenItShould() throws IOException {
        Minecraft minecraft = start(dir, BINDINGS, "{\"size\": 60}");
        // The key is pressed and then a frame is drawn before pixel is called, since pixel reads
        // the placement of the last frame.
        minecraft.key(code("key.keyboard.w"), true);
        minecraft.frame();
        int[] held = pixel(key("key.keyboard.w"), 0.15, 0.5);
        int[] notHeld = pixel(key("key.keyboard.z"), 0.15, 0.5);

        // The held key must be within 24 of blue in each channel and the key that is not held must
        // not be.
        assertNear(PressColor.BLUE.argb, minecraft.frame().getRGB(held[0], held[1]), true);
        assertNear(PressColor.BLUE.argb, minecraft.frame().getRGB(notHeld[0], notHeld[1]), false);

        // F1 hides the HUD, so the sampled point must show the backdrop instead; which of the two
        // colours it is depends on whether the point lies above or below row 360, the middle of
        // the 720-high window.
        tap(minecraft, "key.keyboard.f1");
        int backdrop = held[1] < 360 ? 0x7BA4FF : 0x5A8A3A;
        assertEquals(backdrop, minecraft.frame().getRGB(held[0], held[1]) & 0xFFFFFF);
        tap(minecraft, "key.keyboard.f1");
        // Setting the flag directly, with no key press or save, is enough to stop drawing.
        KeyboardConfig.get().enabled = false;
        assertEquals(backdrop, minecraft.frame().getRGB(held[0], held[1]) & 0xFFFFFF);
    }

    @Test
    void toggleKeyFlipsTheOverlayAndSaves() throws IOException {
        Minecraft minecraft = start(dir, BINDINGS, null);

        // A single tap of O, bound through BINDINGS, both flips the flag and writes the file at
        // once.
        tap(minecraft, "key.keyboard.o");
        assertFalse(KeyboardConfig.get().enabled);
        assertFalse(savedConfig().get("enabled").getAsBoolean());
        tap(minecraft, "key.keyboard.o");
        assertTrue(savedConfig().get("enabled").getAsBoolean());
    }

    @Test
    void openSettingsKeyOpensTheScreenAndLeavingSaves() throws IOException {
        Minecraft minecraft = start(dir, BINDINGS, null);

        tap(minecraft, "key.keyboard.k");
        assertInstanceOf(KeyboardConfigScreen.class, minecraft.gui.screen());
        // Deleting the file before Escape proves that closing the screen writes it anew.
        Files.delete(configFile(dir));
        minecraft.key(ESCAPE, true);
        assertNull(minecraft.gui.screen());
        assertTrue(Files.exists(configFile(dir)));
    }

    @Test
    void settingsScreenOptionsChangeTheConfigAndTheirLabels() throws IOException {
        Minecraft minecraft = start(dir, BINDINGS, null);
        tap(minecraft, "key.keyboard.k");

        // Clicking the middle of each cycle button advances it one step; Size clicked at its left
        // edge goes to 10, and Opacity at the middle gives 10 + round(0.5 * (100 - 10)) = 55
        // through ValueSlider.applyValue.
        click(minecraft, widget(minecraft, "Layout"), 0.5);
        click(minecraft, widget(minecraft, "Position"), 0.5);
        click(minecraft, widget(minecraft, "Press Colour"), 0.5);
        click(minecraft, widget(minecraft, "Mouse"), 0.5);
        click(minecraft, widget(minecraft, "Actions"), 0.5);
        click(minecraft, widget(minecraft, "Overlay"), 0.5);
        click(minecraft, widget(minecraft, "Size"), 0);
        click(minecraft, widget(minecraft, "Opacity"), 0.5);
        // widget throws when no label starts with the text, so this loop asserts every label.
        for (String label : List.of("Layout: TKL", "Position: Middle Left", "Press Colour: White", "Mouse: OFF",
                "Actions: OFF", "Overlay: OFF", "Size: 10%", "Opacity: 55%")) {
            widget(minecraft, label);
        }
        // A frame rebuilds the view for the new layout, so its key count must now match TKL.
        minecraft.frame();
        assertEquals(KeyboardLayout.TKL.keys().size(), KeyboardView.get().keys().size());
        minecraft.key(ESCAPE, true);

        JsonObject saved = savedConfig();
        assertEquals("TKL", saved.get("layout").getAsString());
        assertEquals(0.5, saved.get("y").getAsDouble());
        assertEquals("WHITE", saved.get("pressColor").getAsString());
        assertFalse(saved.get("showMouse").getAsBoolean());
        assertFalse(saved.get("showActions").getAsBoolean());
        assertFalse(saved.get("enabled").getAsBoolean());
        assertEquals(10, saved.get("size").getAsInt());
        assertEquals(55, saved.get("opacity").getAsInt());

        // Escape was pressed above and never let go, so it is released before the screen is opened
        // again.
        minecraft.key(ESCAPE, false);
        tap(minecraft, "key.keyboard.k");
        click(minecraft, widget(minecraft, "Reset"), 0.5);
        // The labels are checked after a tick has passed following Reset.
        minecraft.tick();
        widget(minecraft, "Layout: Full");
        widget(minecraft, "Size: 30%");
    }

    @Test
    void rightDragMovesAndSnapsAndTheWheelResizes() throws IOException {
        // y 0.7 puts the visual in the lower half of the screen.
        Minecraft minecraft = start(dir, BINDINGS, "{\"x\": 0.5, \"y\": 0.7}");
        tap(minecraft, "key.keyboard.k");
        // The placement is in window pixels, 3 per GUI unit, so x and y are the visual's centre in
        // the coordinates the mouse events take.
        KeyboardView.Placement p = KeyboardView.placement(KeyboardConfig.get());
        double x = p.x() + p.width() / 2.0;
        double y = p.y() + p.height() / 2.0;
        // GUI y of the panel's Size slider while the visual sits in the lower half.
        assertEquals(34, widget(minecraft, "Size").getY(), "panel above a visual in the lower half");

        // Pressing the right button over the visual starts the drag.
        minecraft.mouseButton(1, true, x, y);
        // Far left, and the visual's middle at the screen's middle: 0.2 of the free height up.
        minecraft.mouseMoved(x - 2000, y - 0.2 * (720 - 2 * 12 - p.height()));
        assertEquals(0, KeyboardConfig.get().x);
        widget(minecraft, "Position: Middle Left");
        // Moving 100 pixels left of the start point leaves x off any snap point, so the position
        // becomes Custom, while y far up clamps to the top.
        minecraft.mouseMoved(x - 100, y - 2000);
        widget(minecraft, "Position: Custom");
        minecraft.mouseButton(1, false, x - 100, y - 2000);
        // The drag is released and a tick passes before the panel is checked again, now below the
        // visual.
        minecraft.tick();
        assertEquals(114, widget(minecraft, "Size").getY(), "panel below a visual in the upper half");

        // The visual moved during the drag, so its placement is read again to scroll over it where
        // it now is.
        p = KeyboardView.placement(KeyboardConfig.get());
        // One notch up over the visual takes the size from 30 to 32; the three notches down below
        // bring it to 30.
        minecraft.mouseScrolled(p.x() + 5, p.y() + 5, 1);
        assertEquals(32, KeyboardConfig.get().size);
        widget(minecraft, "Size: 32%");
        minecraft.mouseScrolled(p.x() + 5, p.y() + 5, -3);
        assertEquals(30, KeyboardConfig.get().size);
    }

    @Test
    void hoveringAKeyShowsWhatItIsBoundTo() throws IOException {
        Minecraft minecraft = start(dir, BINDINGS, "{\"size\": 60, \"y\": 1}");
        tap(minecraft, "key.keyboard.k");
        minecraft.frame();
        // The centre of the B key in window pixels, read after a frame.
        int[] b = pixel(key("key.keyboard.b"), 0.5, 0.5);
        minecraft.mouseMoved(b[0], b[1]);
        minecraft.frame();

        KeyboardView view = KeyboardView.get();
        // The integer division rounds each coordinate down to a multiple of 3, for example 457 / 3
        // * 3 = 456, before keyAt looks up the key.
        assertEquals(List.of("B", "F3 + Show Hitboxes"),
                view.tooltip(view.keyAt(b[0] / SCALE * SCALE, b[1] / SCALE * SCALE)).stream()
                        .map(KeyboardView.TooltipLine::text).toList());
    }

    @Test
    void modMenuOpensTheSettingsOverItsParent() throws IOException {
        Minecraft minecraft = start(dir, "", null);
        Screen parent = new Screen(Component.literal("Mods")) { };
        // This screen is the one the settings must return to.
        minecraft.gui.setScreen(parent);

        // Opens the settings through the mod's Mod Menu entrypoint, the way the mod list does.
        minecraft.openModConfig(minecraft.modMenus.get(0).entrypoint());
        assertInstanceOf(KeyboardConfigScreen.class, minecraft.gui.screen());
        minecraft.key(ESCAPE, true);
        // Escape returns to the parent rather than closing to no screen.
        assertSame(parent, minecraft.gui.screen());
    }

    /** Whether a drawn pixel is, or is not, within a few steps of a colour in each channel. */
    static void assertNear(int expected, int actual, boolean near) {
        // Checks the blue, green and red bytes (shifts 0, 8 and 16) and skips alpha; for example
        // 0x3366FF against 0x3A6AF0 differs by 15, 4 and 7, all within 24, so it counts as near.
        boolean close = true;
        for (int shift = 0; shift < 24; shift += 8) {
            close &= Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 24;
        }
        assertEquals(near, close, String.format("%06X against %06X", actual & 0xFFFFFF, expected & 0xFFFFFF));
    }
}
