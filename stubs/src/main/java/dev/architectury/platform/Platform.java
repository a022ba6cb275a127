// Stand-in for the host (Architectury API): the game directory (setting host.gameDir, default the working directory) and the
// side (setting host.env, CLIENT or DEDICATED_SERVER, default CLIENT).
package dev.architectury.platform;

import java.nio.file.Path;

import net.neoforged.api.distmarker.Dist;

public final class Platform {

    private Platform() {}

    public static Path getGameFolder() {
        return Path.of(System.getProperty("host.gameDir", ".")).toAbsolutePath().normalize();
    }

    public static Path getConfigFolder() {
        return getGameFolder().resolve("config");
    }

    public static Dist getEnv() {
        return Dist.valueOf(System.getProperty("host.env", "CLIENT"));
    }
}
