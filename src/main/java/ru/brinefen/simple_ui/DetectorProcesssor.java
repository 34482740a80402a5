/*
 * Decides whether a string looks like a date by trying a fixed series of strict SimpleDateFormat
 * patterns, each built fresh on every call, and stopping at the first one that parses. The class
 * holds no state, and its only method is private, so other classes cannot call this check
 * directly.
 */
package ru.brinefen.simple_ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DetectorProcesssor {

	

	// Tries a fixed list of strict date patterns in order; true if any one parses the trimmed input.
	private boolean isValidDate(String aModifiedDateStr) {
		// Trims once here; a null argument throws NullPointerException before any pattern is
		// tried.
		String lModifiedDateStr = aModifiedDateStr.trim();

		SimpleDateFormat s0 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss:ms");

		// Strict mode rejects out-of-range fields instead of rolling them into the next unit, and
		// every later pattern sets it too.
		s0.setLenient(false);
		try {
			// parse(String) only needs a match from the start, so extra text after the pattern
			// does not cause a failure.
			s0.parse(lModifiedDateStr.trim());
			return true;
		} catch (ParseException e) {

		}

		SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:ms");
		s1.setLenient(false);
		try {
			s1.parse(lModifiedDateStr.trim());
			return true;
		} catch (ParseException e) {

		}
		SimpleDateFormat s1p = new SimpleDateFormat("yyyy-MM-dd");

		s1p.setLenient(false);
		try {
			s1p.parse(lModifiedDateStr.trim());
			return true;
		} catch (ParseException e) {

		}

		SimpleDateFormat s2 = new SimpleDateFormat("dd-MM-yyyy");
		// Strict mode makes 30-02-2023 fail here, while 28-02-2023 returns true.
		s2.setLenient(false);
		try {
			s2.parse(lModifiedDateStr.trim());
			return true;
		} catch (ParseException e) {

		}
		SimpleDateFormat s2m = new SimpleDateFormat("dd MM yyyy");
		s2m.setLenient(false);
		try {
			s2m.parse(lModifiedDateStr.trim());
			return true;
		} catch (ParseException e) {

		}

		SimpleDateFormat s3 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		s3.setLenient(false);
		try {
			s3.parse(lModifiedDateStr.trim());
			return true;
		} catch (ParseException e) {

		}
		SimpleDateFormat s4 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		s4.setLenient(false);
		try {
			s4.parse(lModifiedDateStr.trim());
			return true;
		} catch (ParseException e) {

		}

		SimpleDateFormat s5 = new SimpleDateFormat("dd.MM.yy HH:mm:ss");
		s5.setLenient(false);
		try {
			s5.parse(lModifiedDateStr.trim());
			return true;
		} catch (ParseException e) {

		}

		SimpleDateFormat s55 = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
		s55.setLenient(false);
		try {
			s55.parse(lModifiedDateStr.trim());
			return true;
		} catch (ParseException e) {

		}

		// For 31.12.2023, each earlier pattern fails at a separator or at the missing time part,
		// so this pattern is the first to return true.
		SimpleDateFormat s6 = new SimpleDateFormat("dd.MM.yyyy");
		s6.setLenient(false);
		try {
			s6.parse(lModifiedDateStr.trim());
			return true;
		} catch (ParseException e) {
		}
		SimpleDateFormat s7 = new SimpleDateFormat("dd/MM/yyyy");
		s7.setLenient(false);
		try {
			s7.parse(lModifiedDateStr.trim());
			return true;
		} catch (ParseException e) {

		}
		// The month-year forms accept input with no day, such as 07/2023.
		SimpleDateFormat s8 = new SimpleDateFormat("MM/yyyy");
		s8.setLenient(false);
		try {
			s8.parse(lModifiedDateStr.trim());
			return true;
		} catch (ParseException e) {
		}
		SimpleDateFormat s8m = new SimpleDateFormat("MM yyyy");
		s8m.setLenient(false);
		try {
			s8m.parse(lModifiedDateStr.trim());
			return true;
		} catch (ParseException e) {
		}
		SimpleDateFormat s9 = new SimpleDateFormat("dd.MM.yy");
		s9.setLenient(false);
		try {
			s9.parse(lModifiedDateStr.trim());
			return true;
		} catch (ParseException e) {
		}
		SimpleDateFormat s10 = new SimpleDateFormat("dd/MM/yy");
		s10.setLenient(false);
		try {
			s10.parse(lModifiedDateStr.trim());
			return true;
		} catch (ParseException e) {
		}
// Reached only when all fifteen patterns threw ParseException.
return false;
	}
}
