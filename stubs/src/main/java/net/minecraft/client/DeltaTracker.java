// Stand-in for the game's frame timing (the game is served by no registry here); the mod reads
// none of it.
package net.minecraft.client;

public final class DeltaTracker {
}
