/*
 * Runs the module's HTTP client against a local ContactsServer loaded with /contacts.json, which
 * is started once on a free port before all tests and stopped after them. Each test turns a
 * callback-style fetch into one value through outcome() and checks which callback the server's
 * answer reaches. The cases are a request without a token manager, a logins lookup followed by
 * that user's contacts, and a stored token the server never issued.
 */
package de.o33.sfm.googlecontacts.http;

import com.sun.net.httpserver.HttpServer;

import contactsserver.ContactsServer;
import de.o33.sfm.googlecontacts.model.contacts.PeopleConnections;
import de.o33.sfm.googlecontacts.model.login.EmailAndLogin;
import de.o33.sfm.googlecontacts.model.login.EmailsAndLogins;
import de.o33.sfm.jhipster.HttpCallHandler;
import de.o33.sfm.jhipster.ServiceGenerator;
import de.o33.sfm.jhipster.jwt.TokenManager;
import de.o33.sfm.jhipster.util.InMemoryValuePersister;
import de.o33.sfm.jhipster.util.ValuePersister;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import retrofit2.HttpException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The REST client against the contacts server stand-in with its demo data.
 */
class HttpTest {

    private static HttpServer server;
    private static String baseUrl;

    @BeforeAll
    static void startServer() throws Exception {
        server = ContactsServer.start(0, HttpTest.class.getResourceAsStream("/contacts.json"));
        // Port 0 lets the system pick a free port, so the real port is read back from the bound
        // address.
        baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    private static GoogleContactsForStarfaceApi api(ValuePersister tokens) {
        // Every client built here logs in as admin with admin-secret, which must match the admin
        // entry of contacts.json, since the server answers 401 to any other pair.
        return new ServiceGenerator(baseUrl).createService(new TokenManager(tokens, baseUrl, "admin", "admin-secret"),
                GoogleContactsForStarfaceApi.class);
    }

    /**
     * What the fetch hands to its success or its failure callback.
     */
    private static Object outcome(BiConsumer<Consumer<Object>, Consumer<Throwable>> fetch) throws Exception {
        CompletableFuture<Object> outcome = new CompletableFuture<>();
        // Both callbacks complete the same future, so it holds either the value or the Throwable;
        // calls after the first leave it unchanged.
        fetch.accept(outcome::complete, outcome::complete);
        // A fetch that never calls back fails the test with a TimeoutException after 10 seconds
        // instead of hanging it.
        return outcome.get(10, TimeUnit.SECONDS);
    }

    @Test
    void aNonSuccessAnswerGoesToTheFailureCallback() throws Exception {
        GoogleContactsForStarfaceApi withoutToken = new ServiceGenerator(baseUrl).createService(GoogleContactsForStarfaceApi.class);
        Object outcome = outcome((success, failure) -> HttpCallHandler.getInstance().handle(
                withoutToken.getConnections("alice.google"), success::accept, failure));
        // The cast fails with ClassCastException if the success callback got a value, so it also
        // checks which callback ran.
        assertEquals(401, ((HttpException) outcome).code());
    }

    @Test
    void loginsAndContactsReachTheSuccessCallback() throws Exception {
        GoogleContactsForStarfaceApi api = api(new InMemoryValuePersister());
        EmailsAndLogins posted = new EmailsAndLogins(new HashSet<>(Arrays.asList(
                new EmailAndLogin("alice@example.com", "alice", 1), new EmailAndLogin("erin@example.com", "erin", 3))));
        EmailsAndLogins logins = (EmailsAndLogins) outcome((success, failure) ->
                new GetLoginsFromRemote(posted, api).fetch(success::accept, failure));
        // Entries are picked by account id because the posted HashSet fixes no order.
        EmailAndLogin alice = logins.getEmailsAndLogins().stream().filter(e -> e.getStarfaceAccountId() == 1).findFirst().get();
        EmailAndLogin erin = logins.getEmailsAndLogins().stream().filter(e -> e.getStarfaceAccountId() == 3).findFirst().get();
        assertEquals("alice.google", alice.getLogin());
        assertEquals("alice", alice.getStarfaceLoginId());
        // The server adds a login only where a registered user's e-mail matches, ignoring case;
        // erin's address matches none, so the field stays null.
        assertNull(erin.getLogin());

        // Uses alice's entry as returned by the first fetch, which carries the login that the
        // contacts request needs.
        PeopleConnections contacts = (PeopleConnections) outcome((success, failure) ->
                new GetGoogleContactsFromRemote(alice, api).fetch(success::accept, failure));
        assertEquals(4, contacts.getConnections().size());
        assertEquals("Schmidt", contacts.getConnections().get(0).getNames().get(0).getFamilyName());
    }

    @Test
    void aTokenTheServerNoLongerKnowsIsReplaced() throws Exception {
        ValuePersister tokens = new InMemoryValuePersister();
        // The server never issued this value, so the first request made with it is answered 401.
        tokens.saveValue("idtoken", "stale");
        PeopleConnections contacts = (PeopleConnections) outcome((success, failure) -> HttpCallHandler.getInstance().handle(
                api(tokens).getConnections("bob.google", 1), success::accept, failure));
        assertEquals("b1", contacts.getConnections().get(0).getId());
        // Contacts arrived and idtoken now holds another value, so the 401 led to a new token
        // being fetched and saved under the same key.
        assertNotEquals("stale", tokens.getStringValue("idtoken"));
    }
}
