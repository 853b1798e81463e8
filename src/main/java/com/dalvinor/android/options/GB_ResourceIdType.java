/*
 * Resource kinds, each tagged with a two-digit string code, with a reverse lookup from code to
 * constant.
 */
package com.dalvinor.android.options;

public enum GB_ResourceIdType {
	
	GB_ResourceIdTypeDrawable("02"),
	GB_ResourceIdTypeLayout("03"),
	GB_ResourceIdTypeColor("04"),
	GB_ResourceIdTypeXml("05"),
	GB_ResourceIdTypeRaw("06"),
	GB_ResourceIdTypeValues("07"),
	GB_ResourceIdTypeMenu("08");

	private String type;
	
	private GB_ResourceIdType(String type) {
		this.type = type;
	}
	
	/**
	 * Exact string match: "03" gives GB_ResourceIdTypeLayout, but "3" gives null; null input
	 * throws.
	 */
	public static GB_ResourceIdType getType(String type) {
		for (GB_ResourceIdType tag : GB_ResourceIdType.values()) {
			if (type.equals(tag.getValue())) {
				return tag;
			}
		}
		return null;
	}
	
	public String getValue() {
		return type;
	}
}
