/*
 * Picks one URL from a person's URL list and adds it as a single value under the url column. The
 * choice follows a fixed order of types, matched without regard to case, and falls back to the
 * list's first entry.
 */
package de.o33.sfm.googlecontacts.db.persondata;

import de.o33.sfm.googlecontacts.db.util.DataDefaultColumn;
import de.o33.sfm.googlecontacts.model.contacts.PeoplePerson;
import de.o33.sfm.googlecontacts.model.contacts.Url;
import de.o33.sfm.googlecontacts.service.DataDefaultMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.apache.commons.collections.CollectionUtils;

public class InsertUrl extends InsertPersonDataValue<List<Url>> {

	private static final String HOME = "home";
	private static final String HOMEPAGE = "homepage";
	private static final String PROFILE = "profile";
	private static final String BLOG = "blog";
	private static final String WORK = "work";
	private static final String OTHER = "other";

	/**
	 * @see InsertPersonDataValue#InsertPersonDataValue(PeoplePerson, Object,
	 *      PreparedStatement, DataDefaultMap)
	 */
	public InsertUrl(PeoplePerson person, List<Url> urls,
			PreparedStatement insertStmt, DataDefaultMap dataDefaultMap)
			throws SQLException {
		super(person, urls, insertStmt, dataDefaultMap);
	}

	@Override
	void prepare(List<Url> urls, List<Value> values) {
		// A null or empty list adds no value, which also keeps urls.get(0) below from failing.
		if (CollectionUtils.isEmpty(urls)) {
			return;
		}
		// Each search keeps the first entry in list order whose type matches; an entry with a null
		// type never matches, since equalsIgnoreCase returns false for null.
		Optional<Url> workUrl = urls.stream()
				.filter(u -> WORK.equalsIgnoreCase(u.getType()))
				.map(Optional::ofNullable).findFirst().flatMap(Function.identity());

		Optional<Url> homeUrl = urls.stream()
				.filter(u -> HOME.equalsIgnoreCase(u.getType()))
				.map(Optional::ofNullable).findFirst().flatMap(Function.identity());

		Optional<Url> profileUrl = urls.stream()
				.filter(u -> PROFILE.equalsIgnoreCase(u.getType()))
				.map(Optional::ofNullable).findFirst().flatMap(Function.identity());

		Optional<Url> homepageUrl = urls.stream()
				.filter(u -> HOMEPAGE.equalsIgnoreCase(u.getType()))
				.map(Optional::ofNullable).findFirst().flatMap(Function.identity());

		Optional<Url> blogUrl = urls.stream()
				.filter(u -> BLOG.equalsIgnoreCase(u.getType()))
				.map(Optional::ofNullable).findFirst().flatMap(Function.identity());

		Optional<Url> otherUrl = urls.stream()
				.filter(u -> OTHER.equalsIgnoreCase(u.getType()))
				.map(Optional::ofNullable).findFirst().flatMap(Function.identity());
		
		// Order of preference is work, profile, home, homepage, blog, other, then the first entry;
		// for types [blog, Home] the Home entry wins. orElse evaluates its argument eagerly, so
		// urls.get(0) runs every time, which the empty check above allows.
		Url url = workUrl.orElse(
				profileUrl.orElse(
						homeUrl.orElse(
								homepageUrl.orElse(
										blogUrl.orElse(
												otherUrl.orElse(urls.get(0))
										)
								)
						)
				)
		);
		
		values.add(newValue(DataDefaultColumn.URL, url.getValue()));
	}

}
