// Stand-in for ModMenu's API (ModMenu is served by no registry here): what a mod's `modmenu`
// entrypoint gives the Mods list.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
