/*
 * Keeps a single shared settings instance that Gson reads from and writes to a pretty-printed JSON
 * file in the loader's config directory. load replaces that instance with a sanitised copy of the
 * file when the file parses, then always saves, so the file on disk matches what is in use.
 * Callers change the fields of the object from get and must call save themselves, because nothing
 * is written when a field changes.
 */
package com.ralretra.keyboardvisual.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralretra.keyboardvisual.KeyboardVisual;
import com.ralretra.keyboardvisual.layout.KeyboardLayout;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persisted overlay settings.
 */
public final class KeyboardConfig {
    public static final int MIN_SIZE = 10;
    public static final int MAX_SIZE = 100;
    public static final int MIN_OPACITY = 10;
    public static final int MAX_OPACITY = 100;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts as defaults, so get returns a usable object before load runs and also when the file
     * is absent or unreadable.
     */
    private static KeyboardConfig current = new KeyboardConfig();

    // ---- serialised ----

    public boolean enabled = true;
    public KeyboardLayout layout = KeyboardLayout.FULL;

    /** Overlay size, clamped to MIN_SIZE..MAX_SIZE. */
    public int size = 30;

    /** Normalised HUD position, from 0 to 1. */
    public double x = 1.0;
    public double y = 0.0;

    public boolean showMouse = true;
    /** Show what each key does. */
    public boolean showActions = true;
    public PressColor pressColor = PressColor.BLUE;
    public int opacity = 100;

    public static KeyboardConfig get() {
        return current;
    }

    /** Loads from disk and rewrites the file. */
    public static void load() {
        Path path = path();
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                KeyboardConfig loaded = GSON.fromJson(reader, KeyboardConfig.class);
                // Gson returns null for an empty file, which leaves the current instance
                // untouched.
                if (loaded != null) {
                    current = loaded.sanitized();
                }
            } catch (IOException | RuntimeException e) {
                KeyboardVisual.LOGGER.warn("Could not read {}, using the default settings", path, e);
            }
        }
        save();
    }

    public static void save() {
        Path path = path();
        try {
            // Creates the config directory if it is missing, so the write below has somewhere to
            // go on first run.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(current), StandardCharsets.UTF_8);
        } catch (IOException e) {
            KeyboardVisual.LOGGER.warn("Could not save {}", path, e);
        }
    }

    /**
     * Copies fields from a fresh instance instead of replacing current, so any code already
     * holding this object sees the reset. It does not save.
     */
    public void reset() {
        KeyboardConfig defaults = new KeyboardConfig();
        enabled = defaults.enabled;
        layout = defaults.layout;
        size = defaults.size;
        x = defaults.x;
        y = defaults.y;
        showMouse = defaults.showMouse;
        showActions = defaults.showActions;
        pressColor = defaults.pressColor;
        opacity = defaults.opacity;
    }

    /**
     * Repairs values that a hand-edited file can contain: null enums (Gson also yields null for
     * unknown constant names), an out-of-range size or opacity, and NaN or out-of-range positions.
     * Example: size 250 becomes 100 and x of -0.5 becomes 0.
     */
    private KeyboardConfig sanitized() {
        KeyboardConfig defaults = new KeyboardConfig();
        if (layout == null) {
            layout = defaults.layout;
        }
        if (pressColor == null) {
            pressColor = defaults.pressColor;
        }
        size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, size));
        opacity = Math.max(MIN_OPACITY, Math.min(MAX_OPACITY, opacity));
        // NaN is checked first because Math.max and Math.min pass NaN through. Infinite values
        // clamp to 0 or 1.
        x = Double.isNaN(x) ? defaults.x : Math.max(0, Math.min(1, x));
        y = Double.isNaN(y) ? defaults.y : Math.max(0, Math.min(1, y));
        return this;
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve(KeyboardVisual.MOD_ID + ".json");
    }
}
