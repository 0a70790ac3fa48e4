/*
 * Stand-in for the platform's entity metadata: the entity's name and its operations.
 */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainEntityType {

    private final String name;

    final List<Map<String, Object>> operates = new ArrayList<>();

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addOperate(String type, String zhName) {
        LinkedHashMap<String, String> names = new LinkedHashMap<>();
        names.put("zh_CN", zhName);
        Map<String, Object> operate = new HashMap<>();
        operate.put("type", type);
        operate.put("name", names);
        operates.add(operate);
    }
}
