/*
 * Sends an EmailsAndLogins object as the body of the emails-and-logins POST and passes the
 * server's EmailsAndLogins answer, or the error, to the consumers through HttpCallHandler. The
 * request object is fixed when the object is built, so every fetch sends the same request.
 */
package de.o33.sfm.googlecontacts.http;

import de.o33.sfm.googlecontacts.model.login.EmailsAndLogins;
import de.o33.sfm.jhipster.HttpCallHandler;

import java.util.function.Consumer;

public class GetLoginsFromRemote implements GetFromRemote<EmailsAndLogins>{

    private final EmailsAndLogins emailsAndLogins;
    private final GoogleContactsForStarfaceApi api;

    public GetLoginsFromRemote(EmailsAndLogins emailsAndLogins, GoogleContactsForStarfaceApi api) {
        this.emailsAndLogins = emailsAndLogins;
        this.api = api;
    }

    @Override
    public void fetch(Consumer<EmailsAndLogins> successConsumer, Consumer<Throwable> failureConsumer) {
        HttpCallHandler.getInstance().handle(api.getEmailsAndLogins(emailsAndLogins), successConsumer, failureConsumer);
    }
}
