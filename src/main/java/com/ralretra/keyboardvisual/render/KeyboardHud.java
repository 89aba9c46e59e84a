/*
 * Draws the keyboard overlay on the canvas, skipping it when the config is disabled, the HUD is
 * hidden or the config screen is open; otherwise drawing goes to KeyboardView.get().
 */
package com.ralretra.keyboardvisual.render;

import com.ralretra.keyboardvisual.Platform;
import com.ralretra.keyboardvisual.config.KeyboardConfig;
import com.ralretra.keyboardvisual.screen.KeyboardConfigScreen;

public final class KeyboardHud {
    private KeyboardHud() {
    }

    public static void render(Canvas canvas) {
        KeyboardConfig config = KeyboardConfig.get();
        if (!config.enabled || Platform.isHudHidden() || Platform.currentScreen() instanceof KeyboardConfigScreen) return;
        KeyboardView.get().render(canvas, config);
    }
}
