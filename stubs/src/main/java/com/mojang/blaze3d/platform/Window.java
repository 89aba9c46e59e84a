// Stand-in for the game's window (the game is served by no registry here): its size in pixels,
// the automatic GUI scale, and the keys held down in it.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    private final int width;
    private final int height;
    /** The largest whole scale that leaves the GUI at least 320 by 240; the window keeps its size. */
    private final int guiScale;
    private final Set<Integer> held = new HashSet<>();

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        this.guiScale = scale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / (double) guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / (double) guiScale);
    }

    public boolean isKeyDown(int keyCode) {
        return held.contains(keyCode);
    }

    /** Returns false when the key was already in that state, as for a key repeat. */
    public boolean setKeyDown(int keyCode, boolean down) {
        return down ? held.add(keyCode) : held.remove(keyCode);
    }
}
