/*
 * Gives ModMenu a factory for the settings screen; the constructor reference receives the parent
 * screen that ModMenu passes in.
 */
package com.ralretra.keyboardvisual.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.ralretra.keyboardvisual.screen.KeyboardConfigScreen;

/** Opens the settings screen when ModMenu is present. */
public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return KeyboardConfigScreen::new;
    }
}
