/*
 * Stand-in for the platform's query service: one in-memory store of records by entity name. A query
 * gives the stored records that match every filter, whole, in the order saved.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    public static void save(DynamicObject... records) {
        for (DynamicObject record : records) {
            STORE.computeIfAbsent(record.getDynamicObjectType().getName(), k -> new ArrayList<>()).add(record);
        }
    }

    public static void clear() {
        STORE.clear();
    }

    /**
     * The fields argument is ignored and the stored records themselves come back. The platform's
     * query returns new records that hold only the named fields.
     */
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject record : STORE.getOrDefault(entity, Collections.emptyList())) {
            boolean match = true;
            for (QFilter filter : filters) {
                match = match && filter.test(record);
            }
            if (match) {
                result.add(record);
            }
        }
        return result;
    }

    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection result = query(entity, fields, filters);
        return result.isEmpty() ? null : result.get(0);
    }
}
