/*
 * Stand-in for the platform's data service: reads the store of QueryServiceHelper.
 */
package kd.tmc.fbp.common.helper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TmcDataServiceHelper {

    public static boolean exists(String entity, QFilter[] filters) {
        return !QueryServiceHelper.query(entity, "id", filters).isEmpty();
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String fields, QFilter[] filters) {
        Map<Object, DynamicObject> records = new LinkedHashMap<>();
        for (DynamicObject record : QueryServiceHelper.query(entity, fields, filters)) {
            records.put(record.get("id"), record);
        }
        return records;
    }
}
