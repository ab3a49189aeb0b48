/*
 * Fetches one user's contact connections from the remote API and passes them, or the failure, to
 * the given consumers through the shared HttpCallHandler instance. It uses the getConnections
 * overload without pageSize or nextPageToken, so it delivers only what the server returns for a
 * plain request.
 */
package de.o33.sfm.googlecontacts.http;

import de.o33.sfm.googlecontacts.model.contacts.PeopleConnections;
import de.o33.sfm.googlecontacts.model.login.EmailAndLogin;
import de.o33.sfm.jhipster.HttpCallHandler;

import java.util.function.Consumer;

public class GetGoogleContactsFromRemote implements GetFromRemote<PeopleConnections> {

    private final EmailAndLogin emailAndLogin;
    private final GoogleContactsForStarfaceApi api;

    public GetGoogleContactsFromRemote(EmailAndLogin emailAndLogin, GoogleContactsForStarfaceApi api) {
        this.emailAndLogin = emailAndLogin;
        this.api = api;
    }

    @Override
    public void fetch(Consumer<PeopleConnections> peopleConnectionsConsumer, Consumer<Throwable> throwableConsumer) {
        HttpCallHandler.getInstance().handle(api.getConnections(emailAndLogin.getLogin()), peopleConnectionsConsumer, throwableConsumer);
    }
}
