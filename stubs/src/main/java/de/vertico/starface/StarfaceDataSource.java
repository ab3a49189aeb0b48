package de.vertico.starface;

import org.postgresql.ds.PGSimpleDataSource;

/**
 * Stand-in for the PBX host's data source on its PostgreSQL database; the PostgreSQL driver's own
 * data source does the work.
 */
public class StarfaceDataSource extends PGSimpleDataSource {
}
