// Stand-in for the host (Architectury API): server lifecycle events.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.server.MinecraftServer;

public interface LifecycleEvent {

    Event<ServerState> SERVER_STARTING = Event.createLoop(ServerState.class);
    Event<ServerState> SERVER_STOPPED = Event.createLoop(ServerState.class);

    interface ServerState {
        void stateChanged(MinecraftServer server);
    }
}
