// Stand-in for the host (NeoForge's mod loader): finds data and asset files on the class path, as
// the game's resource manager finds them in its packs.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ClasspathData {

    private ClasspathData() {}

    /** The text of every resource under {@code root} (e.g. "data") whose path ends with {@code suffix}, by path. */
    public static Map<String, String> find(String root, String suffix) {
        Map<String, String> found = new TreeMap<>();
        try {
            Enumeration<URL> roots = ClassLoader.getSystemClassLoader().getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path dir = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            String name = root + "/" + dir.relativize(file).toString().replace('\\', '/');
                            if (Files.isRegularFile(file) && name.endsWith(suffix)) {
                                // The first root to hold a path wins; Minecraft's resource manager
                                // lets the highest pack override lower ones.
                                found.putIfAbsent(name, Files.readString(file));
                            }
                        }
                    }
                } else if (url.openConnection() instanceof JarURLConnection connection) {
                    try (JarFile jar = new JarFile(Path.of(connection.getJarFileURL().toURI()).toFile())) {
                        for (JarEntry entry : (Iterable<JarEntry>) jar.stream()::iterator) {
                            String name = entry.getName();
                            if (name.startsWith(root + "/") && name.endsWith(suffix)) {
                                try (InputStream in = jar.getInputStream(entry)) {
                                    found.putIfAbsent(name, new String(in.readAllBytes(), StandardCharsets.UTF_8));
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
