/*
 * Syncs contacts from a remote server into the STARFACE address books of a group's users. execute
 * validates the inputs, creates the custom-data defaults, reads the emails and logins of the
 * group's users from the database and sends them to the remote server, and the rest of the sync
 * runs in the success consumer of that call. That consumer drops users without a login, deletes
 * contacts stored earlier under this module instance's id, then requests each remaining user's
 * connections. Each user's result is filtered for empty contacts, its phone numbers are
 * normalized, and persons, address book links and contact data are inserted in three transactions.
 * The callbacks read apiClientSupplier and dataDefaultMap, which only execute sets, so they depend
 * on execute having run past validation first.
 */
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
 * validationFail checks group, url, port, login and password; folder, defaultRegion and the two
 * booleans are never checked and keep their defaults (0, "DE", false) if never assigned.
 */
@Function(visibility = Visibility.Private,
		description = "Fetches Google contacts for each user in the provided group, " +
				"and adds them to the users personal address book.")
public class GoogleContactsForStarface extends DIBaseExecutable {

	/**
	 * Integer rather than int, so a missing group shows up as null and is rejected in
	 * validationFail.
	 */
	@InputVar(type = VariableType.STARFACE_GROUP, description = "The Group whose users Google contacts should be imported.")
	public Integer group;

	@InputVar(type = VariableType.STRING, description = "The remote servers URL.")
	public String url;

	/**
	 * Integer so that an unset port is null and caught by validationFail.
	 */
	@InputVar(type = VariableType.NUMBER, description = "The port on which the server listens.")
	public Integer port;

	@InputVar(type = VariableType.BOOLEAN, description = "Use http or https.")
	public boolean useHttps;

	@InputVar(type = VariableType.STRING, description = "The admins login")
	public String login;

	@InputVar(type = VariableType.STRING, description = "The admins password.")
	public String password;

	/**
	 * Primitive int, so an unset folder is 0; it is passed unchecked to InsertPersonsTransaction.
	 */
	@InputVar(type = VariableType.NUMBER, description = "The folder in which the contacts should be stored.")
	public int folder;

	/**
	 * Passed to NormalizePhoneNumber together with useDoubleZeroPrefix for each user's contacts.
	 */
	@InputVar(type = VariableType.STRING,
			possibleValues = {"DE", "NL", "FR"},
			description = "The default region local numbers should be normalized to.")
	public String defaultRegion = "DE";

	@InputVar(type = VariableType.BOOLEAN, description = "Normalize phonenumbers to 00 instead of +")
	public boolean useDoubleZeroPrefix = false;

	@Inject
	private IRuntimeEnvironment context;
	@Inject
	private StarfaceDataSource starfaceDataSource;
	@Inject
	private Log log;
	@Inject
	private ModuleInstance moduleInstance;

	/**
	 * These three are assigned in execute and read later from the HTTP callbacks, so no callback
	 * may run before execute has initialised them.
	 */
	private ApiClientSupplier apiClientSupplier;
	private DataDefaultMap dataDefaultMap;
	private GetUserData getUserData;


	@Override
	protected void execute() throws Exception {
		// On a failed check, validationFail has already logged the reason and nothing touches the
		// database or the network.
		if ( validationFail() ) {
			log.debug("Refused to execute sync.");
		} else {

			// initialize
			apiClientSupplier = new ApiClientSupplier(context, useHttps, url, port, login, password);
			getUserData = new GetUserData(starfaceDataSource);

			// create starface data defaults
			Transaction createCustomDataDefaults = new CreateCustomDataDefaultsTransaction();
			// The defaults transaction runs before DataDefaultMap is built from the same data
			// source.
			TransactionHandler.runInTransaction(starfaceDataSource, createCustomDataDefaults);
			// Shared by deletePreviousContacts and InsertPersonDataTransaction, both of which also
			// receive this module instance's id.
			dataDefaultMap = new DataDefaultMap(starfaceDataSource);

			log.debug("Fetching user information for group " + group + " from DB");
			EmailsAndLogins emailsAndLoginsForGroup = getUserData.getEmailsAndLoginsForGroup(group);
			// The module instance id is set on the object that is sent to the server in the
			// request below.
			emailsAndLoginsForGroup.setInstanceId(moduleInstance.getId());
			log.debug("Fetched information for " + emailsAndLoginsForGroup.getEmailsAndLogins().size() + " user(s) from DB");
			log.debug("Fetching user information from " + url);
			// Everything after this point happens inside onEmailsAndLoginsResult or onHttpError.
			HttpCallHandler.getInstance().handle(
					apiClientSupplier.get().getEmailsAndLogins(emailsAndLoginsForGroup), onEmailsAndLoginsResult(), onHttpError());
		}
	}
	
	
	/**
	 * Checks run in order and stop at the first failure; e.g. a blank url with a null port logs
	 * only "No server URL specified!".
	 */
	private boolean validationFail() {
		if ( group == null ) { log.error("No group specified!"); return true; }
		if ( StringUtils.isBlank(url) ) { log.error("No server URL specified!"); return true; }
		if ( port == null ) { log.error("No server port specified!"); return true; }
		if ( StringUtils.isBlank(login) ) { log.error("No admin login provided!"); return true; }
		if ( StringUtils.isBlank(password) ) { log.error("No admin password provided!"); return true; }
		return false;
	}


	/**
	 * Old contacts are deleted before new ones are fetched, and this happens even if no registered
	 * user remains.
	 */
	private Consumer<EmailsAndLogins> onEmailsAndLoginsResult() {
		return emailsAndLogins -> {
			log.debug("Fetched information for " + emailsAndLogins.getEmailsAndLogins().size() + " user(s) from " + url);

			// remove unregistered users
			emailsAndLogins = removeUnregisteredUsers(emailsAndLogins);

			// delete previous contacts
			deletePreviousContacts();

			// fetch google contacts
			fetchContactsFromRemote(emailsAndLogins);
		};
	}	
	

	private EmailsAndLogins removeUnregisteredUsers(EmailsAndLogins emailsAndLogins) {
		int sizeBefore = emailsAndLogins.getEmailsAndLogins().size();
		// A blank login marks a user as not registered. Collecting into a Set also merges entries
		// that are equal under EmailAndLogin.equals, which then count as removed; e.g. 5 users
		// with 2 blank logins leave 3 and log 2 removed.
		Set<EmailAndLogin> registeredUsers = emailsAndLogins.getEmailsAndLogins().stream().filter(emailAndLogin -> org.apache.commons.lang3.StringUtils.isNotBlank(emailAndLogin.getLogin())).collect(Collectors.toSet());
		emailsAndLogins = new EmailsAndLogins(registeredUsers);
		int numRemoved = sizeBefore - emailsAndLogins.getEmailsAndLogins().size();
		log.debug(numRemoved + " user(s) have not yet registered with the server and therefore cannot sync.");
		return emailsAndLogins;
	}


	/**
	 * With no users, syncFinished is logged once; otherwise one request is sent per user and each
	 * result is handled on its own.
	 */
	private void fetchContactsFromRemote(EmailsAndLogins emailsAndLogins) {

		// nothing to fetch
		if ( emailsAndLogins.getEmailsAndLogins().isEmpty() ) {
			syncFinished();
			return;
		}

		log.debug("Fetching contacts for " + emailsAndLogins.getEmailsAndLogins().size() + " user(s) from " + url);
		emailsAndLogins.getEmailsAndLogins().forEach(emailAndLogin -> {
			String login = emailAndLogin.getLogin();
			HttpCallHandler.getInstance().handle(
					apiClientSupplier.get().getConnections(login, 2000),
					onPeopleConnectionsResult(emailAndLogin),
					onHttpError()
			);
		});
	}
	
	
	private void syncFinished() {
		log.debug("Finished sync");
	}


	/**
	 * Each user gets a separate consumer that captures that user's EmailAndLogin for logging and
	 * for the inserts.
	 */
	private Consumer<PeopleConnections> onPeopleConnectionsResult(EmailAndLogin emailAndLogin) {
		return peopleConnections -> {
			log.debug("Fetched " + peopleConnections.getConnections().size() + " contacts for user " + emailAndLogin.getStarfaceLoginId() + " from " + url);

			// remove empty contacts
			ContactFilter.filter(peopleConnections, onFilterEmptyFinished(emailAndLogin, peopleConnections), onEmptyContactsRemoved(emailAndLogin));
		};
	}


	/**
	 * Normalization receives the filtered p, while onNumbersNormalized captures peopleConnections,
	 * and that captured object is what the insert transactions receive.
	 */
	private Consumer<PeopleConnections> onFilterEmptyFinished(EmailAndLogin emailAndLogin, PeopleConnections peopleConnections) {
		return p -> NormalizePhoneNumber.normalize(
				p,
				useDoubleZeroPrefix,
				defaultRegion,
				onNumbersNormalized(emailAndLogin, peopleConnections),
				onNumbersNormalizedFail()
		);
	}


	/**
	 * Logs nothing when every number was normalized.
	 */
	private Consumer<List<String>> onNumbersNormalizedFail() {
		return fails -> {
			if ( fails.size() > 0 ) {
				log.debug("The following numbers could not be normalized and were removed:");
				fails.forEach(malformattedNumber -> log.debug(malformattedNumber));
			}
		};
	}


	/**
	 * The three runInTransaction calls run in order; an exception from any skips the rest and
	 * syncFinished, and is only logged.
	 */
	private Consumer<PeopleConnections> onNumbersNormalized(EmailAndLogin emailAndLogin, PeopleConnections peopleConnections) {
		return p -> {
			try {
				log.debug("Normalized phone numbers of " + p.getConnections().size() + " contact(s)");

				// insert new contacts in Starface address book
				Transaction insertPersons = new InsertPersonsTransaction(peopleConnections, folder);
				// The count logged is the length of the array returned by runInTransaction.
				int numPersonsInserted = TransactionHandler.runInTransaction(starfaceDataSource, insertPersons).length;
				log.info("Inserted " + numPersonsInserted + " new contacts for user " + emailAndLogin.getStarfaceLoginId());

				// link contacts to users personal address book
				Transaction insertPersonAcl = new InsertPersonAclTransaction(peopleConnections, emailAndLogin.getStarfaceAccountId());
				int numPersonAclInserted = TransactionHandler.runInTransaction(starfaceDataSource, insertPersonAcl).length;
				log.info("Linked " + numPersonAclInserted + " new contacts to user " + emailAndLogin.getStarfaceLoginId() + " personal address book");

				// insert data for contacts
				InsertPersonDataTransaction t = new InsertPersonDataTransaction(emailAndLogin, peopleConnections, dataDefaultMap, moduleInstance.getId());
				int numPersonDataInserted = TransactionHandler.runInTransaction(starfaceDataSource, t).length;
				log.info("Inserted " + numPersonDataInserted + " new contact details.");

				// finally done
				syncFinished();
			} catch (Exception e) {
				log.error("Error inserting new contacts", e);
			}
		};
	}


	/**
	 * Used only for logging; an empty list logs nothing.
	 */
	private Consumer<List<PeoplePerson>> onEmptyContactsRemoved(EmailAndLogin emailAndLogin) {
		return peoplePersons -> {
			if ( peoplePersons.size() > 0 ) {
				log.debug("Removed " + peoplePersons.size() + " empty contacts from user " + emailAndLogin.getStarfaceLoginId() + " personal address book:");
				peoplePersons.forEach(peoplePerson -> {
					log.debug("Removed Google contact with id: " + peoplePerson.getId());
				});
			}
		};
	}


	/**
	 * A failure here is logged and swallowed, so fetching new contacts still goes ahead
	 * afterwards.
	 */
	private void deletePreviousContacts() {
		DeleteAllPersonsByInstanceIdTransaction transaction = new DeleteAllPersonsByInstanceIdTransaction(moduleInstance.getId(), dataDefaultMap);
		try {
			int numDeleted = TransactionHandler.runInTransaction(starfaceDataSource, transaction).length;
			if ( numDeleted > 0 ) {
				log.debug("Contacts from previous sync removed");
			}
		} catch (Exception e) {
			log.error("Error removing previous contacts", e);
		}
	}


	/**
	 * One consumer shape serves both the user request and each connections request; it only logs,
	 * so a failed request ends that branch of the sync.
	 */
	private Consumer<Throwable> onHttpError() {
		return throwable -> {
			log.error("Error attempting http request", throwable);
		};
	}

}
