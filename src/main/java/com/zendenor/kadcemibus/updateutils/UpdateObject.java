/*
 * Deprecated holder for an update entry's id, date, short and long text. It also keeps the id
 * parsed as an int in id_int, which the constructors and setId refresh.
 */
package com.zendenor.kadcemibus.updateutils;

@Deprecated
public class UpdateObject {
	String id;
	int id_int = 0;
	String date;
	String short_text;
	String long_text;

	public UpdateObject(String id, String date, String short_text, String long_text) {
		super();
		this.id = id;
		this.date = date;
		this.short_text = short_text;
		this.long_text = long_text;
		// If the id is not numeric, the stack trace is printed and id_int keeps its value: "12"
		// gives 12, while "x" leaves 0. In setId the old number stays, and setId_int can set a
		// number that differs from id.
		try {
			id_int = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public UpdateObject(String id, String date, String short_text) {
		super();
		this.id = id;
		this.date = date;
		this.short_text = short_text;
		try {
			id_int = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public int getId_int() {
		return id_int;
	}

	public void setId_int(int id_int) {
		this.id_int = id_int;
	}

	public void setId(String id) {
		this.id = id;
		try {
			id_int = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getShort_text() {
		return short_text;
	}

	public void setShort_text(String short_text) {
		this.short_text = short_text;
	}

	public String getLong_text() {
		return long_text;
	}

	public void setLong_text(String long_text) {
		this.long_text = long_text;
	}
}
