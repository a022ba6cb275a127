// Stand-in for the host (Minecraft 1.21.1): writes a value into a buffer, value first.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
