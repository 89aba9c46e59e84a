// Stand-in for the game's world (the game is served by no registry here): only its presence is
// read, to tell that the player is in a world.
package net.minecraft.client.multiplayer;

public final class ClientLevel {
}
