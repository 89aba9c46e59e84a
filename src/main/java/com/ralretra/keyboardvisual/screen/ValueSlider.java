package com.ralretra.keyboardvisual.screen;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/**
 * A slider over the whole numbers min..max, labelled with its translation and the current value.
 */
public final class ValueSlider extends AbstractSliderButton {
    private final String translationKey;
    private final int min;
    private final int max;
    private final IntConsumer onChange;
    private int current;

    public ValueSlider(int x, int y, int width, int height, String translationKey, int min, int max, int value,
            IntConsumer onChange) {
        super(x, y, width, height, Component.translatable(translationKey, value), 0);
        this.translationKey = translationKey;
        this.min = min;
        this.max = max;
        this.onChange = onChange;
        show(value);
    }

    /**
     * Moves the slider to a value changed elsewhere; onChange is not called, as the caller already
     * holds the value.
     */
    public void show(int value) {
        current = Math.max(min, Math.min(max, value));
        this.value = (current - min) / (double) (max - min);
        updateMessage();
    }

    @Override
    protected void updateMessage() {
        setMessage(Component.translatable(translationKey, current));
    }

    @Override
    protected void applyValue() {
        // The slider moves smoothly, but only a new whole value is reported.
        int picked = min + (int) Math.round(value * (max - min));
        if (picked != current) {
            current = picked;
            onChange.accept(picked);
        }
    }
}
