package com.galvera.Galvera;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Converts ISO 8601 text with an offset; failures come back as null instead of an exception.
 */
public final class DateUtil {
	/**
	 * ISO 8601 text such as "2014-05-01T12:00:00Z" to a Date, or null when it can't be read.
	 */
	public static Date parseDate(String text) {
		try {
			// Text without an offset or Z does not parse as OffsetDateTime, so it also gives null.
			return Date.from(OffsetDateTime.parse(text).toInstant());
		} catch (DateTimeParseException e) {
			return null;
		}
	}
}
