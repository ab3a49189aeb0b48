package de.o33.sfm.googlecontacts.module;

import com.obmelix.starface.di.DIBaseExecutable;

import de.o33.sfm.googlecontacts.db.CreateCustomDataDefaultsTransaction;
import de.o33.sfm.googlecontacts.db.DeleteAllPersonsByInstanceIdTransaction;
import de.o33.sfm.googlecontacts.db.InsertPersonAclTransaction;
import de.o33.sfm.googlecontacts.db.InsertPersonDataTransaction;
import de.o33.sfm.googlecontacts.db.InsertPersonsTransaction;
import de.o33.sfm.googlecontacts.db.util.GetUserData;
import de.o33.sfm.googlecontacts.db.util.Transaction;
import de.o33.sfm.googlecontacts.db.util.TransactionHandler;
import de.o33.sfm.googlecontacts.http.ApiClientSupplier;
import de.o33.sfm.googlecontacts.model.contacts.PeopleConnections;
import de.o33.sfm.googlecontacts.model.contacts.PeoplePerson;
import de.o33.sfm.googlecontacts.model.login.EmailAndLogin;
import de.o33.sfm.googlecontacts.model.login.EmailsAndLogins;
import de.o33.sfm.googlecontacts.service.ContactFilter;
import de.o33.sfm.googlecontacts.service.DataDefaultMap;
import de.o33.sfm.googlecontacts.service.NormalizePhoneNumber;
import de.o33.sfm.jhipster.HttpCallHandler;
import de.vertico.starface.StarfaceDataSource;
import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.model.Visibility;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * The sync runs as a chain of callbacks: fetch the logins, drop users without a login, wipe
 * earlier contacts, then fetch, filter, normalize and insert contacts per user.
 */
@Function(visibility = Visibility.Private,
          description = "Fetches Google contacts for each user in the provided group, and adds them to the users personal address book.")
public class GoogleContactsForStarface extends DIBaseExecutable {

  @InputVar(type = VariableType.STARFACE_GROUP,
            description = "The Group whose users Google contacts should be imported.")
  public Integer group;

  @InputVar(type = VariableType.STRING, description = "The remote servers URL.")
  public String url;

  @InputVar(type = VariableType.NUMBER, description = "The port on which the server listens.")
  public Integer port;

  @InputVar(type = VariableType.BOOLEAN, description = "Use http or https.")
  public boolean useHttps;

  @InputVar(
            type = VariableType.STRING,
            description = "The admins login"
  )
  public String login;

  @InputVar(
            type = VariableType.STRING,
            description = "The admins password."
  )
  public String password;

  @InputVar(
            type = VariableType.NUMBER,
            description = "The folder in which the contacts should be stored."
  )
  public int folder;

  @InputVar(
            type = VariableType.STRING,
            possibleValues = {"DE", "NL", "FR"},
            description = "The default region local numbers should be normalized to."
  )
  public String defaultRegion = "DE";

  @InputVar(
            type = VariableType.BOOLEAN,
            description = "Normalize phonenumbers to 00 instead of +"
  )
  public boolean useDoubleZeroPrefix = false;

  @Inject
  private IRuntimeEnvironment context;

  @Inject
  private StarfaceDataSource starfaceDataSource;

  @Inject
  private Log log;

  @Inject
  private ModuleInstance moduleInstance;

  private ApiClientSupplier apiClientSupplier;

  private DataDefaultMap dataDefaultMap;

  private GetUserData getUserData;

  @Override
  protected void execute()
      throws Exception {
    // Any missing input stops the run before a client is built or the database is touched.
    if (validationFail()) {
      log.debug("Refused to execute sync.");
      return;
    }
    this.apiClientSupplier = new ApiClientSupplier(context, useHttps, url, port, login, password);
    this.dataDefaultMap = new DataDefaultMap(starfaceDataSource);
    this.getUserData = new GetUserData(starfaceDataSource);
    // Custom data defaults are created before any lookup so that the default map and the inserts
    // below find them.
    TransactionHandler.runInTransaction(starfaceDataSource, new CreateCustomDataDefaultsTransaction());
    log.debug("Fetching user information for group " + group + " from DB");
    final EmailsAndLogins emailsAndLoginsForGroup = getUserData.getEmailsAndLoginsForGroup(group);
    // The instance id is sent along with the user list for the remote call.
    emailsAndLoginsForGroup.setInstanceId(moduleInstance.getId());
    log.debug("Fetched information for " + emailsAndLoginsForGroup.getEmailsAndLogins().size() + " user(s) from DB");
    log.debug("Fetching user information from " + url);
    HttpCallHandler.<EmailsAndLogins>getInstance().handle(
        apiClientSupplier.get().getEmailsAndLogins(emailsAndLoginsForGroup),
        onEmailsAndLoginsResult(),
        onHttpError());
  }

  /**
   * Returns true on the first missing value and logs only that one; later fields are not checked.
   */
  private boolean validationFail() {
    if (group == null) {
      log.error("No group specified!");
      return true;
    }
    if (StringUtils.isBlank(url)) {
      log.error("No server URL specified!");
      return true;
    }
    if (port == null) {
      log.error("No server port specified!");
      return true;
    }
    if (StringUtils.isBlank(login)) {
      log.error("No admin login provided!");
      return true;
    }
    if (StringUtils.isBlank(password)) {
      log.error("No admin password provided!");
      return true;
    }
    return false;
  }

  private Consumer<EmailsAndLogins> onEmailsAndLoginsResult() {
    return emailsAndLogins -> {
      log.debug("Fetched information for " + emailsAndLogins.getEmailsAndLogins().size() + " user(s) from " + url);
      emailsAndLogins = removeUnregisteredUsers(emailsAndLogins);
      // Old contacts are deleted only after the remote user list arrived, so an HTTP failure
      // leaves the previous sync in place.
      deletePreviousContacts();
      // This receives the filtered set, not the one the server returned.
      fetchContactsFromRemote(emailsAndLogins);
    };
  }

  /**
   * Users with a blank login are dropped. Collecting into a set also merges entries that are
   * equal, so numRemoved counts those as well. For example, 5 returned and 3 kept logs 2.
   */
  private EmailsAndLogins removeUnregisteredUsers(EmailsAndLogins emailsAndLogins) {
    final int sizeBefore = emailsAndLogins.getEmailsAndLogins().size();
    final Set<EmailAndLogin> collect = emailsAndLogins.getEmailsAndLogins().stream().filter(
        emailAndLogin -> org.apache.commons.lang3.StringUtils.isNotBlank(emailAndLogin.getLogin())
    ).collect(Collectors.toSet());
    emailsAndLogins = new EmailsAndLogins(collect);
    final int numRemoved = sizeBefore - emailsAndLogins.getEmailsAndLogins().size();
    log.debug(numRemoved + " user(s) have not yet registered with the server and therefore cannot sync.");
    return emailsAndLogins;
  }

  private void fetchContactsFromRemote(EmailsAndLogins emailsAndLogins) {
    // With no user left, the sync ends here without any contact request.
    if (emailsAndLogins.getEmailsAndLogins().isEmpty()) {
      syncFinished();
      return;
    }
    log.debug("Fetching contacts for " + emailsAndLogins.getEmailsAndLogins().size() + " user(s) from " + url);
    emailsAndLogins.getEmailsAndLogins().forEach(emailAndLogin -> {
      final String login = emailAndLogin.getLogin();
      // One request per user, with 2000 passed as the second argument; each result is handled by
      // its own callback.
      HttpCallHandler.<PeopleConnections>getInstance().handle(
          apiClientSupplier.get().getConnections(login, 2000),
          onPeopleConnectionsResult(emailAndLogin),
          onHttpError());
    });
  }

  /**
   * With several users this logs once per user whose inserts succeed, not once for the whole run.
   */
  private void syncFinished() {
    log.debug("Finished sync");
  }

  private Consumer<PeopleConnections> onPeopleConnectionsResult(EmailAndLogin emailAndLogin) {
    return peopleConnections -> {
      log.debug("Fetched " + peopleConnections.getConnections().size() + " contacts for user " + emailAndLogin.getStarfaceLoginId() + " from " + url);
      // Empty contacts are filtered out first; only the remainder goes on to number normalization.
      ContactFilter.filter(
          peopleConnections,
          onFilterEmptyFinished(emailAndLogin, peopleConnections),
          onEmptyContactsRemoved(emailAndLogin));
    };
  }

  private Consumer<PeopleConnections> onFilterEmptyFinished(EmailAndLogin emailAndLogin, PeopleConnections peopleConnections) {
    return connections -> NormalizePhoneNumber.normalize(
        connections,
        useDoubleZeroPrefix,
        defaultRegion,
        onNumbersNormalized(emailAndLogin, peopleConnections),
        onNumbersNormalizedFail());
  }

  private Consumer<List<String>> onNumbersNormalizedFail() {
    return fails -> {
      if (fails.size() > 0) {
        log.debug("The following numbers could not be normalized and were removed:");
        fails.forEach(malformattedNumber -> log.debug(malformattedNumber));
      }
    };
  }

  /**
   * The inserts use the captured peopleConnections, not the normalized connections argument.
   * Persons must go in before their ACL and data rows, since those refer to the inserted persons.
   */
  private Consumer<PeopleConnections> onNumbersNormalized(EmailAndLogin emailAndLogin, PeopleConnections peopleConnections) {
    return connections -> {
      try {
        log.debug("Normalized phone numbers of " + connections.getConnections().size() + " contact(s)");
        final Transaction insertPersons = new InsertPersonsTransaction(peopleConnections, folder);
        // The count is the length of the batch result array, one entry per statement.
        final int numPersonsInserted = TransactionHandler.runInTransaction(starfaceDataSource, insertPersons).length;
        log.info("Inserted " + numPersonsInserted + " new contacts for user " + emailAndLogin.getStarfaceLoginId());
        final Transaction insertPersonAcl = new InsertPersonAclTransaction(peopleConnections, emailAndLogin.getStarfaceAccountId());
        final int numPersonAclInserted = TransactionHandler.runInTransaction(starfaceDataSource, insertPersonAcl).length;
        log.info("Linked " + numPersonAclInserted + " new contacts to user " + emailAndLogin.getStarfaceLoginId() + " personal address book");
        final InsertPersonDataTransaction transaction = new InsertPersonDataTransaction(emailAndLogin, peopleConnections, dataDefaultMap, moduleInstance.getId());
        final int numPersonDataInserted = TransactionHandler.runInTransaction(starfaceDataSource, transaction).length;
        log.info("Inserted " + numPersonDataInserted + " new contact details.");
        syncFinished();
      } catch (Exception e) {
        log.error("Error inserting new contacts", e);
      }
    };
  }

  private Consumer<List<PeoplePerson>> onEmptyContactsRemoved(EmailAndLogin emailAndLogin) {
    return peoplePersons -> {
      if (peoplePersons.size() > 0) {
        log.debug("Removed " + peoplePersons.size() + " empty contacts from user " + emailAndLogin.getStarfaceLoginId() + " personal address book:");
        peoplePersons.forEach(peoplePerson -> log.debug("Removed Google contact with id: " + peoplePerson.getId()));
      }
    };
  }

  /**
   * Deleting by instance id clears what earlier runs of this instance stored, so a rerun replaces
   * contacts instead of duplicating them.
   */
  private void deletePreviousContacts() {
    final DeleteAllPersonsByInstanceIdTransaction transaction = new DeleteAllPersonsByInstanceIdTransaction(
        moduleInstance.getId(),
        dataDefaultMap);
    try {
      final int numDeleted = TransactionHandler.runInTransaction(starfaceDataSource, transaction).length;
      if (numDeleted > 0) {
        log.debug("Contacts from previous sync removed");
      }
    } catch (Exception e) {
      log.error("Error removing previous contacts", e);
    }
  }

  /**
   * A failed request is only logged; that callback chain stops without further steps.
   */
  private Consumer<Throwable> onHttpError() {
    return trowable -> log.error("Error attempting http request", trowable);
  }
}
