// Stand-in for the game client (the game is served by no registry here). It does the game's part
// for the mod and no more: loads the mods, builds the options, ticks, draws a frame and hands on
// keyboard and mouse input. It needs no window, so tests and the game window (main.Main) share it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.locale.Language;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Minecraft {
    static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static final int KEY_F1 = 290;
    private static Minecraft instance;

    public final Gui gui = new Gui(this);
    public final MouseHandler mouseHandler = new MouseHandler();
    public final Font font = new Font();
    public Options options;
    public ClientLevel level;
    /** The modmenu entrypoints, with the name of the mod that gives each. */
    public final List<FabricLoader.Entrypoint<ModMenuApi>> modMenus = new ArrayList<>();

    private final Window window;
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private double mouseX;
    private double mouseY;
    private int dragButton = -1;

    private Minecraft(int width, int height) {
        this.window = new Window(width, height);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Starts the game in gameDir: mods first, then the options that bind their mappings. */
    public static Minecraft start(Path gameDir, int width, int height) throws IOException {
        // One game at a time: a new start forgets what the last one's mods registered.
        ClientTickEvents.END_CLIENT_TICK.listeners().clear();
        HudElementRegistry.elements().clear();
        KeyMappingHelper.registered().clear();

        FabricLoader loader = FabricLoader.load(gameDir);
        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        for (FabricLoader.Mod mod : loader.getMods()) {
            namespaces.add(mod.id());
        }
        Language.inject(Language.load(namespaces));

        Minecraft minecraft = new Minecraft(width, height);
        instance = minecraft;
        for (FabricLoader.Entrypoint<ClientModInitializer> entry
                : loader.getEntrypointContainers("client", ClientModInitializer.class)) {
            entry.entrypoint().onInitializeClient();
        }
        minecraft.modMenus.addAll(loader.getEntrypointContainers("modmenu", ModMenuApi.class));
        minecraft.options = new Options(gameDir, KeyMappingHelper.registered());
        minecraft.level = new ClientLevel();
        return minecraft;
    }

    public Window getWindow() {
        return window;
    }

    public void tick() {
        for (ClientTickEvents.EndTick listener : List.copyOf(ClientTickEvents.END_CLIENT_TICK.listeners())) {
            listener.onEndTick(this);
        }
        if (gui.screen() != null) {
            gui.screen().tick();
        }
    }

    /** Draws one frame: the world, the HUD elements in order, then the open screen. */
    public void render(Graphics2D graphics2d) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(graphics2d, window.getGuiScale());
        int width = window.getGuiScaledWidth();
        int height = window.getGuiScaledHeight();
        // The world is a plain sky over grass.
        graphics.fill(0, 0, width, height / 2, 0xFF7BA4FF);
        graphics.fill(0, height / 2, width, height, 0xFF5A8A3A);
        for (HudElementRegistry.HudElement element : HudElementRegistry.elements()) {
            element.render(graphics, deltaTracker);
        }
        Screen screen = gui.screen();
        if (screen != null) {
            int x = (int) toGui(mouseX);
            int y = (int) toGui(mouseY);
            screen.extractBackground(graphics, x, y, 0);
            screen.extractRenderState(graphics, x, y, 0);
        }
    }

    public BufferedImage frame() {
        BufferedImage image = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        render(graphics);
        graphics.dispose();
        return image;
    }

    /** A key of the keyboard, by its code, going down or up. */
    public void key(int keyCode, boolean down) {
        if (!window.setKeyDown(keyCode, down)) {
            return;
        }
        Screen screen = gui.screen();
        if (down && screen != null) {
            screen.keyPressed(keyCode);
            return;
        }
        if (down && keyCode == KEY_F1) {
            gui.hud.toggle();
        }
        press(InputConstants.Type.KEYSYM.getOrCreate(keyCode), down);
    }

    /** A mouse button going down or up at a position in window pixels. */
    public void mouseButton(int button, boolean down, double x, double y) {
        mouseMoved(x, y);
        mouseHandler.setPressed(button, down);
        dragButton = down ? button : -1;
        Screen screen = gui.screen();
        // Mappings are let up even under a screen, so none stays held.
        if (screen == null || !down) {
            press(InputConstants.Type.MOUSE.getOrCreate(button), down);
        }
        if (screen == null) {
            return;
        }
        MouseButtonEvent event = new MouseButtonEvent(toGui(x), toGui(y), button);
        if (down) {
            screen.mouseClicked(event, false);
        } else {
            screen.mouseReleased(event);
        }
    }

    /** The mouse moving to a position in window pixels; with a button held, a drag. */
    public void mouseMoved(double x, double y) {
        double deltaX = toGui(x) - toGui(mouseX);
        double deltaY = toGui(y) - toGui(mouseY);
        mouseX = x;
        mouseY = y;
        if (dragButton >= 0 && gui.screen() != null) {
            gui.screen().mouseDragged(new MouseButtonEvent(toGui(x), toGui(y), dragButton), deltaX, deltaY);
        }
    }

    /** The wheel turned over a position in window pixels, positive for up. */
    public void mouseScrolled(double x, double y, double deltaY) {
        mouseMoved(x, y);
        if (gui.screen() != null) {
            gui.screen().mouseScrolled(toGui(x), toGui(y), 0, deltaY);
        }
    }

    /** What ModMenu's config button does: the mod's screen over the open one. */
    public void openModConfig(ModMenuApi api) {
        gui.setScreen(api.getModConfigScreenFactory().create(gui.screen()));
    }

    private void press(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : options.keyMappings) {
            if (mapping.isBoundTo(key) && (down || mapping.isDown())) {
                mapping.setDown(down);
            }
        }
    }

    private double toGui(double pixels) {
        return pixels / window.getGuiScale();
    }
}
