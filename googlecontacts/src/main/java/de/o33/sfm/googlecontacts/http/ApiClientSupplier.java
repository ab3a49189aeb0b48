/*
 * Builds a client for the remote contacts API from the host settings and the credentials. Each
 * get() call creates a new StarfaceValuePersister on the runtime context, a TokenManager for the
 * stored login and password, and a GoogleContactsForStarfaceApi service from ServiceGenerator. So
 * each client gets its own token manager, while the persister works on the shared context.
 */
package de.o33.sfm.googlecontacts.http;

import de.o33.sfm.jhipster.ServiceGenerator;
import de.o33.sfm.jhipster.jwt.AbstractTokenManager;
import de.o33.sfm.jhipster.jwt.TokenManager;
import de.o33.sfm.jhipster.util.StarfaceValuePersister;
import de.o33.sfm.jhipster.util.ValuePersister;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.util.function.Supplier;

public class ApiClientSupplier implements Supplier<GoogleContactsForStarfaceApi> {

    private IRuntimeEnvironment context;
    private final boolean useHttps;
    private final String url;
    private final int port;
    private final String login;
    private final String password;

    public ApiClientSupplier(IRuntimeEnvironment context, boolean useHttps, String url, int port, String login, String password) {
        this.context = context;
        this.useHttps = useHttps;
        this.url = url;
        this.port = port;
        this.login = login;
        this.password = password;
    }

    @Override
    public GoogleContactsForStarfaceApi get() {
        final String baseUrl = getBaseUrl();
        final ValuePersister valuePersister = new StarfaceValuePersister(context);
        final AbstractTokenManager tokenManager = new TokenManager(valuePersister, baseUrl, login, password);
        return new ServiceGenerator(baseUrl).createService(tokenManager, GoogleContactsForStarfaceApi.class);
    }

    private String getBaseUrl() {
        return (useHttps ? "https://" : "http://") + url + ":" + port + "/";
    }
}
