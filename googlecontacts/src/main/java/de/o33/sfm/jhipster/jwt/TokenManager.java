/*
 * Stores, reads, checks and clears one token under the fixed key "idtoken" in the injected
 * ValuePersister, and passes the base URL and credentials to the superclass. Every override uses
 * that same key, so instances built on one persister see each other's token.
 */
package de.o33.sfm.jhipster.jwt;

import de.o33.sfm.jhipster.util.ValuePersister;

public class TokenManager extends AbstractTokenManager {

    private final ValuePersister valuePersister;

    public TokenManager(ValuePersister valuePersister, String baseUrl, String username, String password) {
        super(baseUrl, username, password);
        this.valuePersister = valuePersister;
    }

    @Override
    public boolean hasToken() {
        return valuePersister.hasValue("idtoken");
    }

    @Override
    public String getToken() {
        return valuePersister.getStringValue("idtoken");
    }

    @Override
    public void clearToken() {
        valuePersister.clearValue("idtoken");
    }

    @Override
    public void saveToken(String token) {
        valuePersister.saveValue("idtoken", token);
    }

}
