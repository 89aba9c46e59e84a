/*
 * Checks how KeyboardConfig loads, repairs and writes back its file, how reset restores defaults
 * in place, and how PressColor and KeyboardLayout cycle with next. The file tests go through
 * TestGame.start, which writes the file and starts the game, then read KeyboardConfig.get(); the
 * others build configs directly.
 */
package com.ralretra.keyboardvisual.config;

import static com.ralretra.keyboardvisual.TestGame.configFile;
import static com.ralretra.keyboardvisual.TestGame.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.ralretra.keyboardvisual.layout.KeyboardLayout;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyboardConfigTest {
    @TempDir
    Path dir;

    @Test
    void loadRepairsWhatGsonAccepts() throws IOException {
        // Each number here parses as JSON but is out of range, and NaN is accepted as well; load
        // must repair them rather than reject the file.
        start(dir, "", "{\"x\": NaN, \"y\": 2.5, \"size\": 5, \"opacity\": 101, \"showMouse\": false}");
        KeyboardConfig config = KeyboardConfig.get();

        // NaN for x ends up as 1.0, and y 2.5 is clamped to 1.0.
        assertEquals(1.0, config.x);
        assertEquals(1.0, config.y);
        assertEquals(KeyboardConfig.MIN_SIZE, config.size);
        assertEquals(KeyboardConfig.MAX_OPACITY, config.opacity);
        // Fields the file lacks keep their defaults, and fields it has are kept.
        assertEquals(KeyboardLayout.FULL, config.layout);
        assertFalse(config.showMouse);
        // showActions was not in the file, yet the rewritten file has it, so the repaired config
        // is saved in full.
        assertTrue(Files.readString(configFile(dir)).contains("\"showActions\": true"));
    }

    @Test
    void anEmptyFileGivesTheDefaultsAndIsWrittenBack() throws IOException {
        // An empty file loads as the defaults instead of failing.
        start(dir, "", "");

        assertEquals(30, KeyboardConfig.get().size);
        assertTrue(Files.readString(configFile(dir)).contains("\"size\": 30"));
    }

    @Test
    void resetRestoresEveryFieldInPlace() {
        KeyboardConfig config = new KeyboardConfig();
        config.enabled = false;
        config.layout = KeyboardLayout.SIXTY;
        config.size = 77;
        config.x = 0.1;
        config.y = 0.9;
        config.showMouse = false;
        config.showActions = false;
        config.pressColor = PressColor.RED;
        config.opacity = 20;

        config.reset();
        // Comparing the Gson output of a fresh config and the reset one checks every serialized
        // field at once without listing them.
        assertEquals(new Gson().toJson(new KeyboardConfig()), new Gson().toJson(config));
    }

    @Test
    void pressColourCyclesAndWraps() {
        // BLUE steps on to WHITE, AQUA wraps back to BLUE, and SIXTY wraps back to FULL.
        assertEquals(PressColor.WHITE, PressColor.BLUE.next());
        assertEquals(PressColor.BLUE, PressColor.AQUA.next());
        assertEquals(KeyboardLayout.FULL, KeyboardLayout.SIXTY.next());
    }
}
