/*
 * SQL column storage types, each tied to its type keyword text.
 */
package com.dalvinor.android.options;

public enum GB_ColumnType {
	
	GB_ColumnTypeText("TEXT"),
	GB_ColumnTypeString("TEXT"),
	GB_ColumnTypeInteger("INTEGER");
	
	private String value;
	
	private GB_ColumnType(String value) {
		this.value = value;
	}
	
	/**
	 * Two constants share TEXT, so getColumnType("TEXT") always returns GB_ColumnTypeText, the
	 * first in declaration order.
	 */
	public static GB_ColumnType getColumnType(String value) {
		for (GB_ColumnType item : GB_ColumnType.values()) {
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
