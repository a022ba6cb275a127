// Stand-in for the host (Mojang authlib): the sign-in service's profile lookup. The stand-in server answers with the profile it
// knows for the id, or null; nothing goes to the network.
package com.mojang.authlib.minecraft;

import java.util.UUID;

import com.mojang.authlib.yggdrasil.ProfileResult;

public interface MinecraftSessionService {
    ProfileResult fetchProfile(UUID profileId, boolean requireSecure);
}
