/*
 * Stand-in for the platform's metadata cache: makes an entity's type on first use and keeps it.
 */
package kd.bos.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    public static MainEntityType getDataEntityType(String number) {
        return TYPES.computeIfAbsent(number, MainEntityType::new);
    }

    public static List<Map<String, Object>> getDataEntityOperate(String number) {
        return getDataEntityType(number).operates;
    }
}
