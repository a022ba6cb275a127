// Stand-in for the host (NeoForge's mod loader): the java agent that applies the mixin configs named
// in every META-INF/neoforge.mods.toml on the class path to classes as they load.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {

    private static final Pattern MIXIN_CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");

    private static IMixinTransformer transformer;

    private MixinAgent() {}

    /** Loads every class a mixin targets, so that a mixin that cannot apply stops the start. */
    public static void audit() {
        if (transformer != null) transformer.audit(MixinEnvironment.getCurrentEnvironment());
    }

    public static void premain(String args, Instrumentation instrumentation) throws IOException {
        MixinBootstrap.init();
        for (String config : mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        MixinService.moveTo(MixinEnvironment.Phase.INIT);
        MixinService.moveTo(MixinEnvironment.Phase.DEFAULT);
        transformer = MixinService.transformerFactory().createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (loader == null || internalName == null || redefined != null) return null;
                try {
                    String name = internalName.replace('/', '.');
                    byte[] out = transformer.transformClassBytes(name, name, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    // A mixin that fails to apply stops the start, as it does in the real host.
                    System.err.println("[Mixin] failed to transform " + internalName + ": " + t);
                    t.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    /** The {@code [[mixins]] config = "..."} entries of every mods.toml on the class path. */
    static List<String> mixinConfigs() throws IOException {
        List<String> configs = new ArrayList<>();
        Enumeration<URL> tomls = ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            try (InputStream in = tomls.nextElement().openStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                int at = text.indexOf("[[mixins]]");
                while (at >= 0) {
                    Matcher m = MIXIN_CONFIG.matcher(text).region(at, text.length());
                    if (m.find()) configs.add(m.group(1));
                    at = text.indexOf("[[mixins]]", at + 1);
                }
            }
        }
        return configs;
    }
}
