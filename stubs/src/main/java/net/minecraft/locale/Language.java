// Stand-in for the host (Minecraft 1.21.1): the en_us translations of every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import net.neoforged.fml.loading.ClasspathData;

public final class Language {

    private static Language instance;

    private final Map<String, String> translations = new HashMap<>();

    /**
     * Merges every namespace's en_us file, where Minecraft's default Language loads only its own;
     * a repeated key keeps the last read.
     */
    private Language() {
        ClasspathData.find("assets", "/lang/en_us.json").values().forEach(text ->
                JsonParser.parseString(text).getAsJsonObject().entrySet()
                        .forEach(e -> translations.put(e.getKey(), e.getValue().getAsString())));
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public boolean has(String key) {
        return translations.containsKey(key);
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
