package de.o33.sfm.googlecontacts;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import de.o33.sfm.googlecontacts.db.util.SqlOperations;
import de.o33.sfm.googlecontacts.model.contacts.PeopleConnections;
import de.vertico.starface.StarfaceDataSource;

import java.io.IOException;
import java.sql.SQLException;

/**
 * The tests' PostgreSQL database, which stubs/pbx-db creates, and contacts written in JSON.
 */
public final class TestSupport {

    /**
     * Single quotes let tests write JSON inside Java strings without escaping.
     */
    public static final JsonMapper JSON = JsonMapper.builder().enable(JsonReadFeature.ALLOW_SINGLE_QUOTES).build();

    private TestSupport() {
    }

    /**
     * The tests' database, loaded afresh from the PBX database stand-in's SQL file.
     */
    public static StarfaceDataSource freshDatabase() throws SQLException {
        StarfaceDataSource dataSource = new StarfaceDataSource();
        dataSource.setUrl("jdbc:postgresql://localhost:5432/starface_test");
        dataSource.setUser("starface");
        dataSource.setPassword("starface");
        // Reloads pbx.sql on each call, so every test starts from the file's contents; needs the
        // database configured above to be running.
        SqlOperations.fromFile(TestSupport.class, dataSource.getConnection(), "/pbx.sql");
        return dataSource;
    }

    /**
     * The connections as the contacts server sends them, given as a JSON list in single quotes.
     */
    public static PeopleConnections connections(String people) throws IOException {
        // Wraps the list under connections, so callers pass only the JSON array.
        return JSON.readValue("{'connections': " + people + "}", PeopleConnections.class);
    }
}
