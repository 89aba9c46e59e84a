// Stand-in for the game's slider (the game is served by no registry here): a value from 0 to 1
// that a click or a drag sets from the mouse's place along it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    private static final int HANDLE = 8;

    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    protected void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void onDrag(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    private void setValueFromMouse(double mouseX) {
        value = Math.max(0, Math.min(1, (mouseX - (x + HANDLE / 2.0)) / (width - HANDLE)));
        applyValue();
        updateMessage();
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics) {
        int handleX = x + (int) (value * (width - HANDLE));
        graphics.fill(handleX, y, handleX + HANDLE, y + height, 0xFFC0C0C0);
    }
}
