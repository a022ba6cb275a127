// Stand-in for the host (Minecraft 1.21.1): a status effect.
package net.minecraft.world.effect;

public class MobEffect {
}
