/*
 * Gathers email, login and account id for the persons under a group. getEmailsAndLoginsForGroup
 * first collects person ids in one query, then for each id reads account id and login and looks up
 * the email with a further query. Entries whose email is blank or missing are dropped before the
 * result is wrapped.
 */
package de.o33.sfm.googlecontacts.db.util;

import de.o33.sfm.googlecontacts.model.login.EmailAndLogin;
import de.o33.sfm.googlecontacts.model.login.EmailsAndLogins;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;

public class GetUserData {

	/**
	 * Selects persons with a positive account id whose account is a child of the given parent id,
	 * leaving out accounts listed in remote_account whose account has accounttypeid 1.
	 */
	private static final String SELECT_PERSON_ID = "SELECT id FROM person WHERE accountid > 0       AND accountid IN (SELECT accountid                         FROM account2parent                         WHERE parentid = ?)       AND accountid NOT IN (SELECT accountid                             FROM remote_account                             WHERE accountid IN (                               SELECT id                               FROM account                               WHERE accounttypeid = 1));";
	
	private static final String SELECT_PERSON_DATA = "SELECT person.id as personId,   person.uuid as personUuid,   accountid,   familyname,   firstname,   login,   password,   faxcoverpage,   emailfaxjournal,   missedcallreport,   active FROM person INNER JOIN account ON person.accountid = account.id WHERE person.id = ?;";
	
	/**
	 * Returns at most one persondata value with datadefaultid 4 for the person; this value is used
	 * as the email.
	 */
	private static final String SELECT_EMAIL = "SELECT value FROM persondata WHERE personid = ? AND datadefaultid = 4 LIMIT 1;";
	
	private DataSource dataSource;
	
	public GetUserData(DataSource dataSource) {
		this.dataSource = dataSource;
	}
	
	public EmailsAndLogins getEmailsAndLoginsForGroup(int groupId) throws SQLException {
		return getEmailsAndLogins(getPersonIds(groupId));
	}
	
	private List<Integer> getPersonIds(int groupId) throws SQLException {
		List<Integer> personIds = new ArrayList<>();
		
		try (Connection conn = dataSource.getConnection()) {
			try (PreparedStatement selectPersonId = conn.prepareStatement(SELECT_PERSON_ID)) {
				selectPersonId.setInt(1, groupId);
				try (ResultSet rs = selectPersonId.executeQuery()) {
					while (rs.next()) {
						personIds.add(rs.getInt(1));
					}
				}
			}
		}
		
		return personIds;
	}
	
	private EmailsAndLogins getEmailsAndLogins(List<Integer> personIds) throws SQLException {
		// Duplicates collapse only as far as EmailAndLogin's equals and hashCode allow.
		Set<EmailAndLogin> emailAndLoginSet = new HashSet<>();
		
		try (Connection conn = dataSource.getConnection()) {
			for (Integer personId : personIds) {
				// The statement is prepared anew for each person id; an empty id list runs no
				// query and yields an empty result.
				try (PreparedStatement selectPersonData = conn.prepareStatement(SELECT_PERSON_DATA)) {
					selectPersonData.setInt(1, personId);
					try (ResultSet rs = selectPersonData.executeQuery()) {
						if (rs.next()) {
							int accountId = rs.getInt("accountid");
							String login = rs.getString("login");
							// getEmail opens its own connection while this one is still open, so
							// each person needs two connections from the data source at once.
							String email = getEmail(personId);
							
							EmailAndLogin emailAndLogin = new EmailAndLogin(email, login, accountId);
							emailAndLoginSet.add(emailAndLogin);
						}
					}
				}
			}
		}
		
		// Drops persons with no email: getEmail returns an empty string when no row exists, and
		// isNotBlank also rejects null or whitespace values.
		emailAndLoginSet = emailAndLoginSet.stream()
				.filter(eml -> StringUtils.isNotBlank(eml.getEmail()))
				.collect(Collectors.toSet());
		
		return new EmailsAndLogins(emailAndLoginSet);
	}
	
	private String getEmail(Integer personId) throws SQLException {
		try (Connection conn = dataSource.getConnection()) {
			try (PreparedStatement selectEmailStmt = conn.prepareStatement(SELECT_EMAIL)) {
				selectEmailStmt.setInt(1, personId);
				try (ResultSet rs = selectEmailStmt.executeQuery()) {
					if (rs.next()) {
						return rs.getString(1);
					}
				}
			}
		}
		
		return "";
	}

}
