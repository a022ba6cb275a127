// Stand-in for the host (Architectury API): player events.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.world.entity.player.Player;

public interface PlayerEvent {

    Event<PlayerJoin> PLAYER_JOIN = Event.createLoop(PlayerJoin.class);

    interface PlayerJoin {
        void join(Player player);
    }
}
