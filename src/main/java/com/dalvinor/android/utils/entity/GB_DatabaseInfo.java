/*
 * Holds per-column settings in one map, each under a key that GB_StringUtils.appendString builds
 * from a GB_DatabaseUtils prefix (kRule, kValue or kType) and the column name. Setters ignore null
 * input, and getters read back through the same key. addColumnProperty turns a column's type entry
 * into a GB_ColumnPropertys list. iterator exposes the entries of all three kinds together, so a
 * type entry may hold a String or a GB_ColumnPropertys.
 */
package com.dalvinor.android.utils.entity;

import com.dalvinor.android.GB_DalviNorConfig;
import com.dalvinor.android.options.GB_ColumnProperty;
import com.dalvinor.android.options.GB_ColumnType;
import com.dalvinor.android.utils.GB_DatabaseUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GB_DatabaseInfo {

    private Map<String, Object> info = new HashMap<>();

    public void setRuleForColumn(String rule, String column) {
        // A null rule leaves any earlier rule for the column in place.
        if (GB_ToolUtils.isNull(rule)) {
            return;
        }

        this.info.put(GB_StringUtils.appendString(GB_DatabaseUtils.kRule, column), rule);
    }

    public void setValueForColumn(Object value, String column) {
        if (GB_ToolUtils.isNull(value)) {
            return;
        }

        this.info.put(GB_StringUtils.appendString(GB_DatabaseUtils.kValue, column), value);
    }

    public String getRuleForColumn(String column) {
        // The column must already have a rule, because toString is called on whatever the map
        // returns.
        return this.info.get(GB_StringUtils.appendString(GB_DatabaseUtils.kRule, column)).toString();
    }

    public String getValueForColumn(String column) {
        // Same precondition as getRuleForColumn; a value stored as a non-String object, such as
        // Integer 5, comes back as its toString text "5".
        return this.info.get(GB_StringUtils.appendString(GB_DatabaseUtils.kValue, column)).toString();
    }

    public void setTypeForColumn(GB_ColumnType type, String column) {
        if (GB_ToolUtils.isNull(type)) {
            return;
        }

        this.info.put(GB_StringUtils.appendString(GB_DatabaseUtils.kType, column), type.getValue());
    }

    /**
     * setTypeForColumn must run first for the column, or only a log entry is written. Example:
     * type T is set, then properties P and Q are added; the entry becomes a GB_ColumnPropertys
     * holding T's value, P's value and Q's value in that order.
     */
    public void addColumnProperty(GB_ColumnProperty property, String column) {
        String key = GB_StringUtils.appendString(GB_DatabaseUtils.kType, column);
        if (this.info.containsKey(key)) {
            Object object = this.getObjectForKey(key);

            if (object instanceof GB_ColumnPropertys) {
                GB_ColumnPropertys _propertys = ((GB_ColumnPropertys) object);
                _propertys.addColumnProperty(property);

                this.info.put(key, _propertys);
            } else if (object instanceof String) {
                GB_ColumnPropertys _propertys = new GB_ColumnPropertys((String) object);
                _propertys.addColumnProperty(property);

                this.info.put(key, _propertys);
            }
        } else {
            GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogDatabaseInfoNoColumn);
        }
    }

    public Object getObjectForKey(String key) {
        return this.info.get(key);
    }

    public int size() {
        return this.info.size();
    }

    public Iterator<Map.Entry<String, Object>> iterator() {
        return this.info.entrySet().iterator();
    }

    /**
     * True when the map has no entries; isNotBlank gives the opposite answer.
     */
    public boolean isBlank() {
        return GB_ToolUtils.isNull(this.info) || this.size() == 0;
    }

    public boolean isNotBlank() {
        return this.size() > 0;
    }
}
