// Stand-in for the Bukkit API: a section of a configuration, its values under dotted paths.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    void set(String path, Object value);

    List<?> getList(String path);

    List<Double> getDoubleList(String path);

    ConfigurationSection getConfigurationSection(String path);
}
