/* Stand-in for Minecraft's TranslatableTextContent (intermediary class_2588): a key and args,
 * translated through assets/<namespace>/lang/en_us.json found on the classpath. */
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike Minecraft, which translates through the loaded Language, this stub reads only en_us.json
 * from the classpath, trying each dot-separated key segment as a namespace, and caches each
 * namespace's map for the life of the process.
 */
public class class_2588 implements class_7417 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    /** Lang file per namespace; an empty map when the namespace has none. */
    private static final Map<String, Map<String, String>> LANG = new ConcurrentHashMap<>();

    private final String key;
    private final Object[] args;

    public class_2588(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String method_11022() {
        return key;
    }

    public Object[] method_11023() {
        return args;
    }

    @Override
    public String getString() {
        String template = translate(key);
        String formatted = format(template);
        return formatted != null ? formatted : template;
    }

    /** Each dot-separated segment of the key is tried as a namespace; unknown keys give the key. */
    private static String translate(String key) {
        for (String namespace : key.split("\\.")) {
            if (namespace.isEmpty()) {
                continue;
            }
            String value = LANG.computeIfAbsent(namespace, class_2588::load).get(key);
            if (value != null) {
                return value;
            }
        }
        return key;
    }

    private static Map<String, String> load(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        InputStream in = context != null ? context.getResourceAsStream(path) : null;
        if (in == null) {
            in = class_2588.class.getClassLoader().getResourceAsStream(path);
        }
        if (in == null) {
            return Collections.emptyMap();
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Map<String, String> map = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
            return map != null ? map : Collections.emptyMap();
        } catch (IOException | RuntimeException e) {
            return Collections.emptyMap();
        }
    }

    /** Substitutes %s, %n$s and %%; null when the template is malformed or an index is out of range. */
    private String format(String template) {
        Matcher m = ARG.matcher(template);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int last = 0;
        while (m.find()) {
            out.append(template, last, m.start());
            last = m.end();
            String type = m.group(2);
            if ("%".equals(type) && m.group(1) == null) {
                out.append('%');
                continue;
            }
            if (!"s".equals(type)) {
                return null;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) {
                return null;
            }
            Object arg = args[index];
            out.append(arg instanceof class_2561 text ? text.getString() : String.valueOf(arg));
        }
        out.append(template, last, template.length());
        return out.toString();
    }
}
