// Stand-in for the host (Mojang authlib): the answer to a profile lookup.
package com.mojang.authlib.yggdrasil;

import com.mojang.authlib.GameProfile;

public record ProfileResult(GameProfile profile) {
}
