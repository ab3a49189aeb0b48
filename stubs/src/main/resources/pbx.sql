-- Stand-in for the PBX host's database: the tables and columns that the module's SQL uses, the
-- host's data defaults and demo rows. No statement holds a semicolon in its text, so that
-- SqlOperations.fromFile can load this file. Loading it again starts afresh.
DROP TABLE IF EXISTS persondata, personacl, person, datadefault, account2parent, remote_account, account;

CREATE TABLE account (
  id INTEGER PRIMARY KEY,
  accounttypeid INTEGER NOT NULL DEFAULT 0,
  login VARCHAR(255),
  password VARCHAR(255),
  faxcoverpage VARCHAR(255),
  emailfaxjournal BOOLEAN NOT NULL DEFAULT FALSE,
  missedcallreport BOOLEAN NOT NULL DEFAULT FALSE,
  active BOOLEAN NOT NULL DEFAULT TRUE
);

CREATE TABLE account2parent (
  accountid INTEGER NOT NULL REFERENCES account (id),
  parentid INTEGER NOT NULL
);

CREATE TABLE remote_account (
  accountid INTEGER NOT NULL REFERENCES account (id)
);

-- a PBX user's own person has its account id, an address book contact has 0
CREATE TABLE person (
  id SERIAL PRIMARY KEY,
  accountid INTEGER NOT NULL DEFAULT 0,
  firstname VARCHAR(255),
  familyname VARCHAR(255),
  folder INTEGER,
  uuid VARCHAR(64)
);

CREATE TABLE datadefault (
  id SERIAL PRIMARY KEY,
  name VARCHAR(255) NOT NULL,
  position INTEGER NOT NULL DEFAULT 0,
  block INTEGER NOT NULL DEFAULT 0,
  accounttypeid INTEGER NOT NULL DEFAULT 0,
  callable INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE persondata (
  personid INTEGER NOT NULL REFERENCES person (id) ON DELETE CASCADE,
  value TEXT,
  datadefaultid INTEGER NOT NULL REFERENCES datadefault (id),
  grouping INTEGER NOT NULL DEFAULT 0
);

-- which accounts see a contact in their personal address book
CREATE TABLE personacl (
  personid INTEGER NOT NULL REFERENCES person (id) ON DELETE CASCADE,
  acaccountid INTEGER NOT NULL
);

-- the host's data defaults, e-mail at id 4
INSERT INTO datadefault (name, position, callable) VALUES
  ('firstname', 1, 0), ('familyname', 2, 0), ('company', 3, 0), ('e-mail', 4, 0), ('e-mail2', 5, 0),
  ('phone', 6, 1), ('phone2', 7, 1), ('phone3', 8, 1), ('phone4', 9, 1), ('phone5', 10, 1),
  ('phone6', 11, 1), ('phone7', 12, 1), ('homephone', 13, 1), ('mobile', 14, 1), ('mobile2', 15, 1),
  ('fax', 16, 1), ('url', 17, 0), ('street', 18, 0), ('city', 19, 0), ('postcode', 20, 0),
  ('country', 21, 0), ('state', 22, 0), ('street2', 23, 0), ('city2', 24, 0), ('postcode2', 25, 0),
  ('country2', 26, 0), ('street3', 27, 0), ('city3', 28, 0), ('postcode3', 29, 0), ('country3', 30, 0);

-- demo: group 10 holds alice, bob and erin, who have an e-mail address, and carol, who has none.
-- dave is outside the group.
INSERT INTO account (id, accounttypeid, login, password) VALUES
  (10, 2, 'sales', NULL),
  (1, 0, 'alice', 'secret'), (2, 0, 'bob', 'secret'), (3, 0, 'erin', 'secret'),
  (4, 0, 'carol', 'secret'), (5, 0, 'dave', 'secret');

INSERT INTO account2parent (accountid, parentid) VALUES (1, 10), (2, 10), (3, 10), (4, 10);

INSERT INTO person (accountid, firstname, familyname, folder) VALUES
  (1, 'Alice', 'Adler', 0), (2, 'Bob', 'Berg', 0), (3, 'Erin', 'Engel', 0),
  (4, 'Carol', 'Claus', 0), (5, 'Dave', 'Dorn', 0);

INSERT INTO persondata (personid, value, datadefaultid)
  SELECT person.id, account.login || '@example.com', 4 FROM person JOIN account ON account.id = person.accountid
  WHERE account.login IN ('alice', 'bob', 'erin', 'dave');

-- a contact that alice keeps in her address book herself
INSERT INTO person (accountid, firstname, familyname, folder, uuid) VALUES (0, 'Olga', 'Own', 1, 'own-contact-1');

INSERT INTO persondata (personid, value, datadefaultid) SELECT id, '+4940123456', 6 FROM person WHERE uuid = 'own-contact-1';

INSERT INTO personacl (personid, acaccountid) SELECT id, 1 FROM person WHERE uuid = 'own-contact-1';
