// Stand-in for the Bukkit API: a configuration section held in a map, sections within as maps.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map;

    public MemorySection(Map<String, Object> map) {
        this.map = map;
    }

    // the direct keys, in their order (PlaceManager asks for no deep keys)
    @Override
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(map.keySet());
    }

    // creates the sections on the way; a null value removes the path
    @Override
    public void set(String path, Object value) {
        Map<String, Object> section = parent(path, value != null);
        if (value != null) {
            section.put(last(path), value);
        }
        else if (section != null) {
            section.remove(last(path));
        }
    }

    @Override
    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    // the numbers of the list, as doubles
    @Override
    public List<Double> getDoubleList(String path) {
        List<Double> numbers = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object value : list) {
                if (value instanceof Number) {
                    numbers.add(((Number) value).doubleValue());
                }
            }
        }
        return numbers;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new MemorySection((Map<String, Object>) value) : null;
    }

    private Object get(String path) {
        Map<String, Object> section = parent(path, false);
        return section == null ? null : section.get(last(path));
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    // the map that holds the path's last key; null where a section on the way is missing and create is false
    @SuppressWarnings("unchecked")
    private Map<String, Object> parent(String path, boolean create) {
        Map<String, Object> section = map;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map)) {
                if (!create) {
                    return null;
                }
                section.put(keys[i], new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) section.get(keys[i]);
        }
        return section;
    }
}
