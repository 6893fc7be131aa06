/* Stand-in for Minecraft's Identifier (intermediary class_2960): a checked "namespace:path"
 * pair with value equality. */
package net.minecraft;

/**
 * Invalid characters throw IllegalArgumentException here, whereas Minecraft throws its own
 * InvalidIdentifierException, a RuntimeException subclass.
 */
public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) {
        check(namespace, "_-.", "namespace", namespace, path);
        check(path, "_-./", "path", namespace, path);
        return new class_2960(namespace, path);
    }

    private static void check(String s, String extra, String what, String namespace, String path) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || extra.indexOf(c) >= 0)) {
                throw new IllegalArgumentException("Non [a-z0-9" + extra + "] character in " + what
                        + " of identifier: " + namespace + ":" + path);
            }
        }
    }

    public String method_12836() {
        return namespace;
    }

    public String method_12832() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
