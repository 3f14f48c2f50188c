// Stand-in for the server API's YAML configuration: a file's flat keys over a plugin's defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final File file;
	private final Map<String, Object> values;
	private final Map<String, Object> defaults;
	private boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaults) throws IOException {
		this.file = file;
		this.values = load(file.exists() ? new FileInputStream(file) : null);
		this.defaults = load(defaults);
	}

	private static Map<String, Object> load(InputStream in) throws IOException {
		try (in) {
			Map<String, Object> map = in == null ? null : new Yaml().load(in);
			return map == null ? Map.of() : map;
		}
	}

	/** The value, else the default. */
	public Object get(String key) {
		return values.containsKey(key) ? values.get(key) : defaults.get(key);
	}

	/** The value, else def. */
	public boolean getBoolean(String key, boolean def) {
		return values.get(key) instanceof Boolean value ? value : def;
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}

	/** Writes the values, under them the defaults when copyDefaults is on. */
	public void save() throws IOException {
		Map<String, Object> all = new LinkedHashMap<>();
		if (copyDefaults) all.putAll(defaults);
		all.putAll(values);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml().dumpAsMap(all));
	}
}
