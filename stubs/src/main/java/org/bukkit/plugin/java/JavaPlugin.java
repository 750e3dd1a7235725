/*
 * Loads a plugin by reading main, name and commands from plugin.yml, then calls onEnable. Unlike
 * Bukkit, where the jar's config.yml only gives defaults that saveConfig leaves out, reloadConfig
 * here merges it under the file on disk, so saving writes every key.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

// Stands in for the Bukkit server's plugin base class, and loads a plugin as the server does.
public abstract class JavaPlugin {
    private final Map<String, Command> commands = new HashMap<>();
    private ClassLoader loader;
    private File dataFolder;
    private FileConfiguration config = new FileConfiguration();

    public static JavaPlugin load(File source, File pluginsFolder) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, JavaPlugin.class.getClassLoader());
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.loader = loader;
        plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            plugin.commands.put((String) name, new Command());
        }
        plugin.onEnable();
        return plugin;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void reloadConfig() {
        config = new FileConfiguration();
        try {
            config.load(getResource("config.yml"));
            if (configFile().exists()) {
                config.load(new FileInputStream(configFile()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            config.save(configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        try {
            if (!configFile().exists()) {
                dataFolder.mkdirs();
                Files.copy(getResource("config.yml"), configFile().toPath());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private InputStream getResource(String name) {
        return loader.getResourceAsStream(name);
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }
}
