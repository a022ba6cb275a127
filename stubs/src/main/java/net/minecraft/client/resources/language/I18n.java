// Stand-in for the host (Minecraft 1.21.1): the client's translation lookups.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {

    private I18n() {}

    public static boolean exists(String key) {
        return Language.getInstance().has(key);
    }
}
