/*
 * Wraps a map of enchantment ID strings to max levels as a custom network payload, identified by
 * TYPE and serialized by CODEC. The of factory builds one from raw levels, keeping only positive
 * entries.
 */
package com.garravex.se.network;

import com.garravex.se.SapphicsEnchantments;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet containing enchantment max levels, keyed by enchantment ID.
 */
public record EnchantmentLevelSyncPacket(Map<String, Integer> levels) implements CustomPacketPayload {

    public static final Type<EnchantmentLevelSyncPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "enchantment_level_sync"));

    /**
     * Encoding writes the map's entry count, then each ID as a UTF string and each level as a
     * varint; decoding reads them back in that order, so both sides must keep the same layout.
     */
    public static final StreamCodec<FriendlyByteBuf, EnchantmentLevelSyncPacket> CODEC = StreamCodec.ofMember(
            (packet, buf) -> buf.writeMap(packet.levels(),
                    FriendlyByteBuf::writeUtf,
                    FriendlyByteBuf::writeVarInt),
            buf -> new EnchantmentLevelSyncPacket(
                    buf.readMap(FriendlyByteBuf::readUtf, FriendlyByteBuf::readVarInt)));

    @Override
    public Type<EnchantmentLevelSyncPacket> type() {
        return TYPE;
    }

    /**
     * Creates a packet from a map of enchantment ID -> max level.
     * Only includes enchantments with level > 0.
     */
    public static EnchantmentLevelSyncPacket of(Map<String, Integer> rawLevels) {
        var filtered = new HashMap<String, Integer>();
        // Entries at zero or below are dropped, so {"a"=3, "b"=0} becomes {"a"=3}.
        rawLevels.forEach((id, level) -> {
            if (level > 0) {
                filtered.put(id, level);
            }
        });
        return new EnchantmentLevelSyncPacket(filtered);
    }
}
