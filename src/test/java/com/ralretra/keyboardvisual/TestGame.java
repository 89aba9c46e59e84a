package com.ralretra.keyboardvisual;

import com.mojang.blaze3d.platform.InputConstants;
import com.ralretra.keyboardvisual.config.KeyboardConfig;
import com.ralretra.keyboardvisual.render.KeyboardView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;

/**
 * Starts the stand-in game on a game folder, as a user starts it, and gives it input.
 */
public final class TestGame {
    /** The options.txt lines that bind the mod's two keys, as the README shows. */
    public static final String BINDINGS = "key_key.keyboardvisual.open_settings:key.keyboard.k\n"
            + "key_key.keyboardvisual.toggle:key.keyboard.o\n";
    /** GUI scale of the 1280x720 window. */
    public static final int SCALE = 3;

    private TestGame() {
    }

    /** Writes options.txt and, unless null, the mod's config file, then starts the game. */
    public static Minecraft start(Path dir, String options, String config) throws IOException {
        Files.writeString(dir.resolve("options.txt"), options);
        if (config != null) {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(configFile(dir), config);
        }
        // One game runs in each process; these tests start many, so each starts as a fresh one.
        KeyboardConfig.get().reset();
        Minecraft minecraft = Minecraft.start(dir, 1280, 720);
        KeyboardView.get().markStale();
        return minecraft;
    }

    public static Path configFile(Path dir) {
        return dir.resolve("config/keyboardvisual.json");
    }

    public static int code(String keyName) {
        return InputConstants.getKey(keyName).getValue();
    }

    /** Presses and lets go of a key, then lets a tick pass. */
    public static void tap(Minecraft minecraft, String keyName) {
        minecraft.key(code(keyName), true);
        minecraft.key(code(keyName), false);
        minecraft.tick();
    }

    /** The widget of the open screen whose label starts so. */
    public static AbstractWidget widget(Minecraft minecraft, String label) {
        for (GuiEventListener child : minecraft.gui.screen().children()) {
            AbstractWidget widget = (AbstractWidget) child;
            if (widget.getMessage().getString().startsWith(label)) {
                return widget;
            }
        }
        throw new AssertionError("No widget " + label);
    }

    /** A left click at a point of the widget, a share of its width from its left edge. */
    public static void click(Minecraft minecraft, AbstractWidget widget, double along) {
        double x = (widget.getX() + along * widget.getWidth()) * SCALE;
        double y = (widget.getY() + widget.getHeight() / 2.0) * SCALE;
        minecraft.mouseButton(0, true, x, y);
        minecraft.mouseButton(0, false, x, y);
    }

    /** The drawn key that carries that key name, after a frame. */
    public static KeyboardView.VisualKey key(String keyName) {
        return KeyboardView.get().keys().stream().filter(k -> k.def().names().contains(keyName)).findFirst()
                .orElseThrow();
    }

    /** A window pixel of the key: shares of its width and height from its top-left corner. */
    public static int[] pixel(KeyboardView.VisualKey key, double alongX, double alongY) {
        KeyboardView.Placement p = KeyboardView.get().lastPlacement();
        return new int[] {(int) (p.x() + (key.x() + alongX * key.def().width()) * p.unit()),
                (int) (p.y() + (key.y() + alongY * key.def().height()) * p.unit())};
    }
}
