/*
 * Checks KeyboardView's placement arithmetic on plain numbers, and the held, bound and tooltip
 * state of the drawn keys after the game has run. Placement and positionFraction are called
 * directly with a window size and scale; the other tests start the game, draw a frame and read the
 * keys that frame built.
 */
package com.ralretra.keyboardvisual.render;

import static com.ralretra.keyboardvisual.TestGame.code;
import static com.ralretra.keyboardvisual.TestGame.key;
import static com.ralretra.keyboardvisual.TestGame.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretra.keyboardvisual.config.KeyboardConfig;
import com.ralretra.keyboardvisual.layout.KeyboardLayout;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyboardViewTest {
    @TempDir
    Path dir;

    @Test
    void placementKeepsMarginsAndTakesSizeAsAShareOfTheWidth() {
        // A TKL layout with the mouse hidden, at half size, centred and at the bottom.
        KeyboardConfig config = new KeyboardConfig();
        config.showMouse = false;
        config.layout = KeyboardLayout.TKL;
        config.size = 50;
        config.x = 0.5;
        config.y = 1;

        // 18.75 x 7 units; (1000 - 2 * 8) * 50% / 18.75 = 26.24 px a unit, under 484 / 7.
        KeyboardView.Placement p = KeyboardView.placement(config, 1000, 500, 2);
        assertEquals(26.24f, p.unit(), 0.01f);
        // Width 18.75 * 26.24 = 492 and height 7 * 26.24 rounds to 184; x = 8 + round(0.5 * (984 -
        // 492)) = 254, and y = 1 puts the visual at the bottom: 8 + 484 - 184 = 308.
        assertEquals(new KeyboardView.Placement(8 + Math.round(0.5f * (984 - 492)), 8 + 484 - 184, 492, 184, p.unit()), p);

        // A short window limits the unit by its height instead.
        assertEquals(60f / 7, KeyboardView.placement(config, 1000, 76, 2).unit(), 0.001f);
        // With no free space beside it, the visual sits at the margin whatever x says.
        config.size = 100;
        // A 20-wide window leaves only 4 units between the margins for a visual that does not fit,
        // so x still comes out as the margin, 8.
        assertEquals(8, KeyboardView.placement(config, 20, 20, 2).x());
    }

    @Test
    void positionFractionClampsAndSnapsToEdgesAndCentre() {
        // Screen 1000 at scale 2: margin 8, free 1000 - 16 - 784 = 200.
        assertEquals(0.25, KeyboardView.positionFraction(58, 784, 1000, 2, 6), 1e-9);
        // 105 is 3 from the centre point 8 + 100 = 108, inside the 6 passed last, so it snaps to
        // 0.5 instead of 0.485.
        assertEquals(0.5, KeyboardView.positionFraction(105, 784, 1000, 2, 6));
        // Positions outside the free range clamp to 0 and 1; 205 is 3 short of the right end 208,
        // so it also gives 1.
        assertEquals(0, KeyboardView.positionFraction(-50, 784, 1000, 2, 6));
        assertEquals(1, KeyboardView.positionFraction(205, 784, 1000, 2, 6));
        // A 990-wide visual leaves no free space, and the fraction comes out as the centre.
        assertEquals(0.5, KeyboardView.positionFraction(300, 990, 1000, 2, 6));
    }

    @Test
    void heldAndBoundStateFollowTheGame() throws IOException {
        // Binds drop to W as well as walking forwards, and uses the 60% layout so F2 sits on a
        // digit's Fn layer.
        Minecraft minecraft = start(dir, "key_key.drop:key.keyboard.w\n", "{\"layout\": \"SIXTY\"}");
        minecraft.key(code("key.keyboard.f2"), true);
        minecraft.frame();

        // F2 is on the Fn layer of 2, so 2 lights; 3's F3 is not held.
        assertTrue(key("key.keyboard.2").held());
        assertFalse(key("key.keyboard.3").held());
        // W shows its first action and a +1 for the one more mapping on it.
        assertEquals("Walk Forwards +1", key("key.keyboard.w").action());
        assertEquals("Hitboxes", key("key.keyboard.b").debugAction());
        // Z has no binding, so it carries no action.
        assertEquals(null, key("key.keyboard.z").action());
    }

    @Test
    void tooltipListsBindingsUnboundAndTheFnLayer() throws IOException {
        Minecraft minecraft = start(dir, "", "{\"layout\": \"SIXTY\"}");
        minecraft.frame();
        KeyboardView view = KeyboardView.get();
        KeyboardView.VisualKey fn = view.keys().stream().filter(k -> k.def().label().equals("Fn")).findFirst()
                .orElseThrow();

        // The tooltip gives the label, each binding, then a line for the key's Fn layer and what
        // that key is bound to.
        assertEquals(List.of("2", "Hotbar Slot 2", "Fn + F2: Take Screenshot"), texts(view, key("key.keyboard.2")));
        assertEquals(List.of("Z", "Unbound"), texts(view, key("key.keyboard.z")));
        // The Fn key has no binding of its own, and its tooltip explains the second layer instead.
        assertEquals(List.of("Fn", "Fn: hold for the keys' second layer"), texts(view, fn));
    }

    private static List<String> texts(KeyboardView view, KeyboardView.VisualKey key) {
        return view.tooltip(key).stream().map(KeyboardView.TooltipLine::text).toList();
    }
}
