// Stand-in for Fabric Loader (Fabric is served by no registry here): reads every fabric.mod.json
// on the class path, creates the entrypoints they name and knows the game's folders.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads each fabric.mod.json the class loader finds into a Mod, and getInstance returns null until
 * load has run. Unlike Fabric Loader, an entrypoint here must be a plain class-name string: the
 * object form with adapter and value, and Class::member references, both fail, and failures
 * surface as IllegalStateException rather than EntrypointException.
 */
public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final List<Mod> mods;

    private FabricLoader(Path gameDir, List<Mod> mods) {
        this.gameDir = gameDir;
        this.mods = mods;
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public static FabricLoader load(Path gameDir) throws IOException {
        List<Mod> mods = new ArrayList<>();
        for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                Map<String, List<String>> entrypoints = new HashMap<>();
                if (json.has("entrypoints")) {
                    for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("entrypoints").entrySet()) {
                        List<String> classes = new ArrayList<>();
                        entry.getValue().getAsJsonArray().forEach(name -> classes.add(name.getAsString()));
                        entrypoints.put(entry.getKey(), classes);
                    }
                }
                String id = json.get("id").getAsString();
                mods.add(new Mod(id, json.has("name") ? json.get("name").getAsString() : id, entrypoints));
            }
        }
        instance = new FabricLoader(gameDir, mods);
        return instance;
    }

    public List<Mod> getMods() {
        return mods;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** A new instance of every class the mods list under that entrypoint, with its mod. */
    public <T> List<Entrypoint<T>> getEntrypointContainers(String key, Class<T> type) {
        List<Entrypoint<T>> result = new ArrayList<>();
        for (Mod mod : mods) {
            for (String className : mod.entrypoints().getOrDefault(key, List.of())) {
                try {
                    result.add(new Entrypoint<>(mod, type.cast(Class.forName(className).getDeclaredConstructor().newInstance())));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + className + " of " + mod.id(), e);
                }
            }
        }
        return result;
    }

    public record Mod(String id, String name, Map<String, List<String>> entrypoints) {
    }

    public record Entrypoint<T>(Mod provider, T entrypoint) {
    }
}
