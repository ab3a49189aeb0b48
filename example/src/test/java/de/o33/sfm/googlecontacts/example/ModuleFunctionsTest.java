/*
 * Runs the sync and delete module functions end to end, against a PostgreSQL database reloaded
 * from pbx.sql before each test and a contacts server started once for the class. Each test builds
 * a sync function with the shared inputs, calls execute with a host context from Example.context,
 * and then polls the database with await until the expected rows appear. Query results go through
 * a TreeMap, so the strings the assertions compare are always ordered by key.
 */
package de.o33.sfm.googlecontacts.example;

import com.sun.net.httpserver.HttpServer;

import contactsserver.ContactsServer;
import de.o33.sfm.googlecontacts.db.util.SqlOperations;
import de.o33.sfm.googlecontacts.module.DeleteAllContacts;
import de.o33.sfm.googlecontacts.module.GoogleContactsForStarface;
import de.starface.core.component.StarfaceComponentProvider;
import de.vertico.starface.StarfaceDataSource;
import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Both module functions as the host runs them, on the tests' database and the contacts server
 * stand-in with its demo data. The sync writes from its HTTP callbacks, after execute returns.
 */
class ModuleFunctionsTest {

    /**
     * The module instance id that every context here is built with. CONTACTS pastes it into its
     * SQL to select the module_instance_id detail rows.
     */
    private static final String INSTANCE = "test-instance";
    /** Contacts of this instance with an id above the given one, by the account they belong to. */
    private static final String CONTACTS = "SELECT acaccountid, count(*) FROM personacl JOIN persondata USING (personid)"
            + " JOIN datadefault ON id = datadefaultid WHERE name = 'module_instance_id' AND value = '" + INSTANCE + "'"
            + " AND personid > ? GROUP BY acaccountid";
    /**
     * Every detail name and value of the persons with the given first name. Because query keys by
     * name, if two persons share that first name, the later row for a name overwrites the earlier
     * one.
     */
    private static final String DETAILS = "SELECT name, value FROM person JOIN persondata ON personid = person.id"
            + " JOIN datadefault ON datadefault.id = datadefaultid WHERE firstname = ?";
    /**
     * A single string of the row counts of the four tables, separated by spaces. Two equal
     * snapshots show that no row was inserted into or deleted from any of them, though an update
     * in place would not show.
     */
    private static final String SNAPSHOT = "SELECT (SELECT count(*) FROM person) || ' ' || (SELECT count(*) FROM persondata)"
            + " || ' ' || (SELECT count(*) FROM personacl) || ' ' || (SELECT count(*) FROM datadefault)";

    /**
     * Started with port 0, so a free port is picked; sync() reads it back through getAddress.
     */
    private static HttpServer server;
    /**
     * The data source and context are rebuilt before each test, so each test starts from the
     * reloaded rows and from empty variable scopes.
     */
    private StarfaceDataSource dataSource;
    private IRuntimeEnvironment context;

    @BeforeAll
    static void startServer() throws Exception {
        server = ContactsServer.start(0, ModuleFunctionsTest.class.getResourceAsStream("/contacts.json"));
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @BeforeEach
    void loadDatabase() throws Exception {
        dataSource = new StarfaceDataSource();
        dataSource.setUrl("jdbc:postgresql://localhost:5432/starface_test");
        dataSource.setUser("starface");
        dataSource.setPassword("starface");
        // Reloads pbx.sql before each test. The expected counts and first names below depend on
        // the rows it creates.
        SqlOperations.fromFile(getClass(), dataSource.getConnection(), "/pbx.sql");
        context = Example.context(new StarfaceComponentProvider(dataSource, new ModuleInstance(INSTANCE)));
    }

    /**
     * Builds a sync function with the inputs all tests share: group 10, folder 1, login admin and
     * the server's real port. Only the url and password vary, for the blank-url and refused-login
     * cases.
     */
    private GoogleContactsForStarface sync(String url, String password) {
        GoogleContactsForStarface sync = new GoogleContactsForStarface();
        sync.group = 10;
        sync.url = url;
        sync.port = server.getAddress().getPort();
        sync.login = "admin";
        sync.password = password;
        sync.folder = 1;
        return sync;
    }

    /**
     * Binds the parameter to the first placeholder only when it is not null, and maps the first
     * column to the second, or to "" when the result has a single column. Rows with the same first
     * column keep only the last one's value, and the connection is closed on return.
     */
    private Map<String, String> query(String sql, Object parameter) throws Exception {
        Map<String, String> rows = new TreeMap<>();
        try (Connection connection = dataSource.getConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
            if (parameter != null) {
                statement.setObject(1, parameter);
            }
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    rows.put(rs.getString(1), rs.getMetaData().getColumnCount() > 1 ? rs.getString(2) : "");
                }
            }
        }
        return rows;
    }

    /**
     * Checks the condition, fails with "timed out" once 20 seconds have passed, and otherwise
     * sleeps 100 ms before checking again.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(100);
        }
    }

    /**
     * Waits until alice (account 1) has her 3 non-empty contacts and bob (account 2) his 1, all
     * newer than the given person id, with their details.
     */
    private void awaitSync(int newerThan) throws InterruptedException {
        // BooleanSupplier cannot throw checked exceptions, so a failing query is rethrown
        // unchecked, which ends await and fails the test.
        await(() -> {
            try {
                // The map {1=3, 2=1} means 3 matching contacts for account 1 and 1 for account 2.
                // Comparing the whole string also fails if any other account holds contacts of
                // this instance.
                return "{1=3, 2=1}".equals(query(CONTACTS, newerThan).toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    void syncStoresTheRegisteredUsersContactsOnce() throws Exception {
        String before = query(SNAPSHOT, null).toString();
        sync(" ", "admin-secret").execute(context);
        assertEquals(before, query(SNAPSHOT, null).toString(), "a blank url changes nothing");

        // With a real url, the contacts appear only later, so awaitSync(0) waits for every contact
        // of this instance with an id above 0.
        sync("localhost", "admin-secret").execute(context);
        awaitSync(0);
        Map<String, String> anna = query(DETAILS, "Anna Maria");
        assertEquals("+49891234567", anna.get("phone"));
        assertEquals("+4989555666", anna.get("phone3"));
        assertEquals("+498999887766", anna.get("fax"));
        assertEquals("Schmidt GmbH", anna.get("company"));
        assertEquals("alice.google", anna.get("remote_login"));
        assertEquals("{e-mail=jan@example.nl, mobile=+31201234567, module_instance_id=test-instance, remote_login=alice.google}",
                query(DETAILS, "Jan").toString());

        // The highest person id after the first sync. Waiting for contacts above it proves the
        // rerun inserted new rows.
        int firstSyncMaxId = Integer.parseInt(query("SELECT max(id) FROM person", null).keySet().iterator().next());
        sync("localhost", "admin-secret").execute(context);
        awaitSync(firstSyncMaxId);
        // With no id limit the counts are still 3 and 1, so the rerun replaced the first sync's
        // contacts rather than adding to them.
        assertEquals("{1=3, 2=1}", query(CONTACTS, 0).toString());
    }

    @Test
    void aRefusedLoginLeavesTheAddressBookAsItWas() throws Exception {
        sync("localhost", "admin-secret").execute(context);
        awaitSync(0);
        // The snapshot is taken only after the first sync has finished writing, so it is the state
        // the refused login must leave unchanged.
        String before = query(SNAPSHOT, null).toString();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // The stream flushes automatically, so await can see the login failure message as soon as
        // it is printed. The finally block restores System.out even if await times out.
        System.setOut(new PrintStream(log, true));
        try {
            // a host run of its own, which holds no token yet
            sync("localhost", "wrong").execute(Example.context(new StarfaceComponentProvider(dataSource, new ModuleInstance(INSTANCE))));
            // The message carries the HTTP status of the refused authenticate call.
            await(() -> log.toString().contains("failed with HTTP 401"));
        } finally {
            System.setOut(stdout);
        }
        assertEquals(before, query(SNAPSHOT, null).toString());
    }

    @Test
    void deleteRemovesThisInstancesContactsOnly() throws Exception {
        sync("localhost", "admin-secret").execute(context);
        awaitSync(0);
        // The delete is checked right after execute, with no waiting, because its effect is
        // expected to be complete when execute returns.
        new DeleteAllContacts().execute(context);
        assertEquals("{}", query(CONTACTS, 0).toString());
        // These are the persons from pbx.sql. The single-column query maps each first name to "".
        assertEquals("{Alice=, Bob=, Carol=, Dave=, Erin=, Olga=}", query("SELECT firstname FROM person", null).toString());
        // After the delete, 5 persondata rows and 1 personacl row are left, which are the rows not
        // tied to this instance.
        assertEquals("5 1", query("SELECT (SELECT count(*) FROM persondata) || ' ' || (SELECT count(*) FROM personacl)", null)
                .keySet().iterator().next());
    }
}
