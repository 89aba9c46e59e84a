// Stand-in for the game's window (the game is served by no registry here): its size in pixels,
// the automatic GUI scale, and the keys held down in it.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    private final int width;
    private final int height;
    private final Set<Integer> held = new HashSet<>();

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The largest whole scale that leaves the GUI at least 320 by 240. */
    public int getGuiScale() {
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        return scale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / (double) getGuiScale());
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / (double) getGuiScale());
    }

    public boolean isKeyDown(int keyCode) {
        return held.contains(keyCode);
    }

    /** Returns false when the key was already in that state, as for a key repeat. */
    public boolean setKeyDown(int keyCode, boolean down) {
        return down ? held.add(keyCode) : held.remove(keyCode);
    }
}
