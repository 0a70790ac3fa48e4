/*
 * Stand-in for the platform's record: values of a MainEntityType by property name, matched without
 * regard to case. A dotted name walks the referenced records, and a null reference on the way gives
 * null. Reading a property that the record does not hold throws.
 */
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;

public class DynamicObject {

    private final MainEntityType type;

    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(MainEntityType type) {
        this.type = type;
    }

    public MainEntityType getDynamicObjectType() {
        return type;
    }

    public void set(String name, Object value) {
        values.put(name.toLowerCase(), value);
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name.toLowerCase());
    }

    public Object get(String name) {
        String[] path = name.toLowerCase().split("\\.");
        DynamicObject record = this;
        for (int i = 0; i < path.length - 1; i++) {
            record = record.getDynamicObject(path[i]);
            if (record == null) {
                return null;
            }
        }
        String last = path[path.length - 1];
        if (!record.values.containsKey(last)) {
            throw new IllegalArgumentException(record.type.getName() + " holds no property " + last);
        }
        return record.values.get(last);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }
}
