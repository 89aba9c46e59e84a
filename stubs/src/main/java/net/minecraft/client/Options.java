// Stand-in for the game's options (the game is served by no registry here): its default key
// mappings and the mods' ones, bound from options.txt in the game's key_<name>:<key> lines.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/**
 * Holds only the game's key mappings: the built-in defaults first, then the mods' mappings, each
 * rebound from a matching key_ line in options.txt when that file exists. Unlike the game's
 * Options, every other setting line is ignored, and the file is only read, never written back.
 */
public final class Options {
    private static final KeyMapping.Category GAME =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "game"));
    private static final String DEFAULTS = "forward w left a back s right d jump space sneak left.shift "
            + "sprint left.control drop q inventory e swapOffhand f chat t command slash playerlist tab "
            + "screenshot f2 togglePerspective f5 fullscreen f11 advancements l socialInteractions p "
            + "saveToolbarActivator c loadToolbarActivator x smoothCamera unknown spectatorOutlines unknown "
            + "hotbar.1 1 hotbar.2 2 hotbar.3 3 hotbar.4 4 hotbar.5 5 hotbar.6 6 hotbar.7 7 hotbar.8 8 "
            + "hotbar.9 9 debug.overlay f3 debug.modifier f3 debug.reloadChunk a debug.showHitboxes b "
            + "debug.copyLocation c debug.clearChat d debug.chunkBoundaries g debug.advancedTooltips h "
            + "debug.pauseOnLostFocus p debug.reloadResourcePacks t debug.switchGameMode f4";
    private static final String MOUSE_DEFAULTS = "attack left use right pickItem middle";

    public final KeyMapping[] keyMappings;

    Options(Path gameDir, List<KeyMapping> modMappings) throws IOException {
        List<KeyMapping> all = new ArrayList<>();
        addDefaults(all, DEFAULTS, "key.keyboard.");
        addDefaults(all, MOUSE_DEFAULTS, "key.mouse.");
        all.addAll(modMappings);
        keyMappings = all.toArray(new KeyMapping[0]);

        Path file = gameDir.resolve("options.txt");
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                bind(line.trim());
            }
        }
    }

    /** Pairs of mapping name and key name, each key name under that prefix. */
    private static void addDefaults(List<KeyMapping> all, String pairs, String keyPrefix) {
        String[] words = pairs.split(" ");
        for (int i = 0; i < words.length; i += 2) {
            InputConstants.Key key = InputConstants.getKey(keyPrefix + words[i + 1]);
            all.add(new KeyMapping("key." + words[i], key.getType(), key.getValue(), GAME));
        }
    }

    private void bind(String line) {
        int colon = line.indexOf(':');
        if (!line.startsWith("key_") || colon < 0) {
            return;
        }
        String name = line.substring(4, colon);
        for (KeyMapping mapping : keyMappings) {
            if (mapping.getName().equals(name)) {
                try {
                    mapping.setKey(InputConstants.getKey(line.substring(colon + 1)));
                } catch (IllegalArgumentException e) {
                    Minecraft.LOGGER.warn("Unknown key in options.txt: {}", line);
                }
            }
        }
    }
}
