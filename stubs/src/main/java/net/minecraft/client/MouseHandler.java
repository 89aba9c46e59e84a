// Stand-in for the game's mouse tracking (the game is served by no registry here).
package net.minecraft.client;

public final class MouseHandler {
    private final boolean[] pressed = new boolean[3];

    public boolean isLeftPressed() {
        return pressed[0];
    }

    public boolean isRightPressed() {
        return pressed[1];
    }

    public boolean isMiddlePressed() {
        return pressed[2];
    }

    void setPressed(int button, boolean down) {
        if (button < pressed.length) {
            pressed[button] = down;
        }
    }
}
