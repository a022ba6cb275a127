// Stand-in for the host (Minecraft 1.21.1): what a recipe is matched against.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
