/*
 * Holds only top-level YAML keys in one map; unlike Bukkit, getString and getStringList take no
 * dotted path into nested sections.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

// Stands in for the Bukkit server's API: the top-level keys of a YAML file.
public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = values.get(path);
        if (value instanceof List) {
            for (Object line : (List<?>) value) {
                list.add(String.valueOf(line));
            }
        }
        return list;
    }

    public void load(InputStream in) throws IOException {
        try (InputStream yaml = in) {
            Map<String, Object> read = new Yaml().load(yaml);
            if (read != null) {
                values.putAll(read);
            }
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(values, writer);
        }
    }
}
