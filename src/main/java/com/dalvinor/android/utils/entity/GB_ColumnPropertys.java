/*
 * Ordered list of property strings for one column, seeded with a single string and then grown with
 * GB_ColumnProperty values.
 */
package com.dalvinor.android.utils.entity;

import com.dalvinor.android.options.GB_ColumnProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class GB_ColumnPropertys {

    private List<String> propertys = new ArrayList<>();

    /**
     * Package-private: GB_DatabaseInfo.addColumnProperty seeds it with the column's stored type
     * string, so the type stays first in the list.
     */
    GB_ColumnPropertys(String property) {
        this.propertys.add(property);
    }

    public int size() {
        return this.propertys.size();
    }

    public void addColumnProperty(GB_ColumnProperty property) {
        this.propertys.add(property.getValue());
    }

    public ListIterator<String> listIterator() {
        return this.propertys.listIterator();
    }

}
