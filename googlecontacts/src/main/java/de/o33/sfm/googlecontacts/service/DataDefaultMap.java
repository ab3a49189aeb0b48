/*
 * Loads every id and name row of the datadefault table once, in the constructor, into two hash
 * maps: one from id to name and one from name to id. The id-to-name side is exposed as a Map, and
 * getKey gives the reverse lookup. put, remove, putAll and clear leave both maps unchanged, and
 * put and remove return null. keySet, values and entrySet are unmodifiable views, so the contents
 * stay as loaded.
 */
package de.o33.sfm.googlecontacts.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

public class DataDefaultMap implements Map<Integer, String> {

    private static final String QUERY = "SELECT id, name FROM datadefault";

    private final Map<Integer, String> valueMap;

    /**
     * Reverse index from name to id; if two rows share a name, the id of the row read last wins.
     */
    private final Map<String, Integer> keyMap;

    public DataDefaultMap(DataSource dataSource) throws SQLException {
        this.valueMap = new HashMap<>();
        this.keyMap = new HashMap<>();
        // The connection, statement and result set are closed in reverse order even if reading
        // fails; any SQLException leaves the constructor.
        try (Connection connection = dataSource.getConnection();
             PreparedStatement preparedStatement = connection.prepareStatement(QUERY);
             ResultSet resultSet = preparedStatement.executeQuery()) {

            while (resultSet.next()) {
                int id = resultSet.getInt("id");
                String name = resultSet.getString("name");
                keyMap.put(name, id);
                valueMap.put(id, name);
            }
        }
    }

    @Override public int size() {
        return valueMap.size();
    }

    @Override public boolean isEmpty() {
        return valueMap.isEmpty();
    }

    @Override public boolean containsKey(Object key) {
        return valueMap.containsKey(key);
    }

    @Override public boolean containsValue(Object value) {
        return valueMap.containsValue(value);
    }

    @Override public String get(Object key) {
        return valueMap.get(key);
    }

    /**
     * Returns null when no row had this name.
     */
    public Integer getKey(String value) {
        return keyMap.get(value);
    }

    @Override public String put(Integer key, String value) {
        return null;
    }

    @Override public String remove(Object key) {
        return null;
    }

    @Override public void putAll(Map<? extends Integer, ? extends String> m) {

    }

    @Override public void clear() {

    }

    /**
     * Live views of valueMap that throw on any attempt to change them.
     */
    @Override public Set<Integer> keySet() {
        return Collections.unmodifiableSet(valueMap.keySet());
    }

    @Override public Collection<String> values() {
        return Collections.unmodifiableCollection(valueMap.values());
    }

    @Override public Set<Entry<Integer, String>> entrySet() {
        return Collections.unmodifiableSet(valueMap.entrySet());
    }
}
