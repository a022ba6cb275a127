// Stand-in for the host (Minecraft 1.21.1): text colours and formats.
package net.minecraft;

public enum ChatFormatting {
    GRAY,
    DARK_GRAY,
    RED
}
