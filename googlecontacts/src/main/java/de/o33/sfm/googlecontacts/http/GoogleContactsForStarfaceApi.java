/*
 * Retrofit endpoint declarations for the contacts service, with paths relative to the base URL
 * that ApiClientSupplier builds.
 */
package de.o33.sfm.googlecontacts.http;

import de.o33.sfm.googlecontacts.model.contacts.PeopleConnections;
import de.o33.sfm.googlecontacts.model.login.EmailsAndLogins;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GoogleContactsForStarfaceApi {

    /**
     * The request body and the answer use the same EmailsAndLogins type.
     */
    @POST("api/emails-and-logins")
    Call<EmailsAndLogins> getEmailsAndLogins(@Body EmailsAndLogins emailAndLogin);

    @GET("api/users/{login}/connections")
    Call<PeopleConnections> getConnections(@Path("login") String login);

    @GET("api/users/{login}/connections")
    Call<PeopleConnections> getConnections(@Path("login") String login, @Query("pageSize") int pageSize);

    /**
     * To get the following page, pass the nextPageToken from the previous PeopleConnections;
     * {login} is filled from the path argument.
     */
    @GET("api/users/{login}/connections")
    Call<PeopleConnections> getConnections(@Path("login") String login, @Query("pageSize") int pageSize, @Query("nextPageToken") String nextPageToken);
}
