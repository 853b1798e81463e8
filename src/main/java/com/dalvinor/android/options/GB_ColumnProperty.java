/*
 * SQL column constraint keywords, with a reverse lookup from keyword text to constant.
 */
package com.dalvinor.android.options;

public enum GB_ColumnProperty {
	
	GB_ColumnPropertyPrimarkey("PRIMARY KEY"),
	GB_ColumnPropertyAutoIncrement("AUTOINCREMENT");
	
	private String value;
	
	private GB_ColumnProperty(String value) {
		this.value = value;
	}
	
	/**
	 * Exact, case-sensitive match; unknown text gives null, and null text throws.
	 */
	public static GB_ColumnProperty getColumnProperty(String value) {
		for (GB_ColumnProperty item : GB_ColumnProperty.values()) {
			if (value.equals(item.getValue())) {
				return item;
			}
		}
		return null;
	}

	public String getValue() {
		return value;
	}
	
}
