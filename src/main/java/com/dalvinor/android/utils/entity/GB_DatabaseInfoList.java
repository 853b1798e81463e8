package com.dalvinor.android.utils.entity;

import java.util.ArrayList;

/**
 * Rows for GB_DatabaseUtils.executeReplaceInfoList, replaced in list order.
 */
public class GB_DatabaseInfoList extends ArrayList<GB_DatabaseInfo> {
}
