/*
 * Client entry point that loads the settings, registers two unbound key mappings and the HUD
 * renderer, then polls those mappings at the end of every client tick. The settings key opens the
 * config screen, passing the current screen as its parent. The toggle key flips the enabled flag
 * and writes the config to disk at once.
 */
package com.ralretra.keyboardvisual;

import com.ralretra.keyboardvisual.config.KeyboardConfig;
import com.ralretra.keyboardvisual.render.KeyboardHud;
import com.ralretra.keyboardvisual.screen.KeyboardConfigScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.KeyMapping;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KeyboardVisual implements ClientModInitializer {
    public static final String MOD_ID = "keyboardvisual";
    public static final Logger LOGGER = LoggerFactory.getLogger("Keyboard Visual");

    private static KeyMapping openSettings;
    private static KeyMapping toggleOverlay;

    @Override
    public void onInitializeClient() {
        // Loading comes first so the config holds the file's values before the HUD renderer or the
        // tick handler read it.
        KeyboardConfig.load();

        openSettings = Platform.registerKeyMapping("key.keyboardvisual.open_settings");
        toggleOverlay = Platform.registerKeyMapping("key.keyboardvisual.toggle");

        Platform.registerHud(KeyboardHud::render);

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (openSettings.consumeClick()) {
                Platform.setScreen(new KeyboardConfigScreen(Platform.currentScreen()));
            }
            // Draining with while handles several presses queued within one tick, so an even
            // number of toggle presses leaves the overlay as it was, with one save per press.
            while (toggleOverlay.consumeClick()) {
                KeyboardConfig config = KeyboardConfig.get();
                config.enabled = !config.enabled;
                KeyboardConfig.save();
            }
        });
    }
}
