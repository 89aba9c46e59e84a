/*
 * Thin adapter over the game client and Fabric API. It registers key mappings under one shared
 * category and hands a supplied renderer a Canvas that wraps each frame's HUD graphics. It also
 * exposes lookups for the current screen, HUD visibility, raw key state and GUI scale.
 */
package com.ralretra.keyboardvisual;

import com.mojang.blaze3d.platform.InputConstants;
import com.ralretra.keyboardvisual.render.Canvas;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

public final class Platform {
    /**
     * The category is created once, when the class initialises, and every mapping from
     * registerKeyMapping is filed under it.
     */
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath(KeyboardVisual.MOD_ID, "main"));

    private Platform() {
    }

    public static KeyMapping registerKeyMapping(String name) {
        // Registered unbound; the translation key doubles as the display name
        KeyMapping mapping = new KeyMapping(name, InputConstants.UNKNOWN.getValue(), CATEGORY);
        // Fabric's helper returns the registered mapping, which the caller keeps so it can poll it
        // for clicks.
        return KeyMappingHelper.registerKeyMapping(mapping);
    }

    public static void registerHud(Consumer<Canvas> renderer) {
        // addLast places this element after the HUD elements already registered. A new Canvas
        // wraps the graphics on each draw, and the delta tracker is discarded.
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(KeyboardVisual.MOD_ID, "keyboard"),
                (graphics, deltaTracker) -> renderer.accept(new Canvas(graphics)));
    }

    public static Screen currentScreen() {
        return Minecraft.getInstance().gui.screen();
    }

    public static void setScreen(Screen screen) {
        Minecraft.getInstance().gui.setScreen(screen);
    }

    public static boolean isHudHidden() {
        return Minecraft.getInstance().gui.hud.isHidden();
    }

    /**
     * Takes a raw key code and queries its live state directly, without going through any key
     * mapping.
     */
    public static boolean isKeyDown(int keyCode) {
        return InputConstants.isKeyDown(keyCode);
    }

    public static float guiScale() {
        return Minecraft.getInstance().getWindow().getGuiScale();
    }
}
