/*
 * Base for writers that turn one contact attribute into rows of person data. The constructor does
 * the whole job: the subclass's prepare fills the value list, then insert binds each non-blank
 * value with the person id and the key looked up for its column and adds it to the batch. Nothing
 * is executed here; the caller runs the batch.
 */
package de.o33.sfm.googlecontacts.db.persondata;

import de.o33.sfm.googlecontacts.db.util.DataDefaultColumn;
import de.o33.sfm.googlecontacts.model.contacts.PeoplePerson;
import de.o33.sfm.googlecontacts.service.DataDefaultMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import static org.apache.commons.lang3.StringUtils.isNotBlank;

public abstract class InsertPersonDataValue<T> {

    private final PeoplePerson peoplePerson;
    private final PreparedStatement statement;
    private final DataDefaultMap dataDefaultMap;

    private final List<Value> values = new ArrayList<>();

    public InsertPersonDataValue(PeoplePerson peoplePerson, T attribute, PreparedStatement statement, DataDefaultMap dataDefaultMap) throws SQLException {
        this.peoplePerson = peoplePerson;
        this.statement = statement;
        this.dataDefaultMap = dataDefaultMap;

        // prepare runs inside this constructor, before any subclass field initializer, so it may
        // rely only on its arguments and static members.
        prepare(attribute, values);
        insert(values);
    }

    abstract void prepare(T attribute, List<Value> values);

    protected void insert(List<Value> values) throws SQLException {
        for (Value value : values) {
            if (value.skip) {
                continue;
            }
            // The placeholders are bound in a fixed order: 1 person id, 2 value text, 3 column
            // key.
            statement.setInt(1, peoplePerson.getPersonId());
            statement.setString(2, value.getValue());
            statement.setInt(3, dataDefaultMap.getKey(value.getColumn().getValue()));
            statement.addBatch();
        }
    }

    Value newValue(DataDefaultColumn column, String value) {
        return new Value(column, value);
    }

    public final static class Value {
        private final boolean skip;
        private DataDefaultColumn column;
        private String value;

        Value(DataDefaultColumn column, String value) {
            this.column = column;
            // A null, empty or whitespace-only value sets skip and leaves value null, so insert
            // writes no row for it.
            if (isNotBlank(value)) {
                this.value = value;
                this.skip = false;
            } else {
                this.skip = true;
            }
        }

        public boolean isSkip() {
            return skip;
        }

        public DataDefaultColumn getColumn() {
            return column;
        }

        public String getValue() {
            return value;
        }
    }
}
