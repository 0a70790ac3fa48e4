/*
 * Stand-in for the platform's permission service: grants of a permission item on an entity to a
 * user, for a list of org ids (null: every org). The upgrade gives whoever holds an item the target
 * item for the same orgs.
 */
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.permission.model.PermResult;

public class PermissionServiceHelper {

    // "entity/permItem" -> user id -> granted org ids
    private static final Map<String, Map<Long, List<Long>>> GRANTS = new HashMap<>();

    public static void grant(long userId, String entity, String permItem, List<Long> orgIds) {
        Map<Long, List<Long>> users = GRANTS.computeIfAbsent(entity + "/" + permItem, k -> new HashMap<>());
        List<Long> held = users.get(userId);
        if (orgIds == null || (held == null && users.containsKey(userId))) {
            users.put(userId, null);
            return;
        }
        Set<Long> orgs = new LinkedHashSet<>(held == null ? Collections.<Long>emptyList() : held);
        orgs.addAll(orgIds);
        users.put(userId, new ArrayList<>(orgs));
    }

    public static List<Long> getGrantedOrgIds(long userId, String entity, String permItem) {
        Map<Long, List<Long>> users = GRANTS.getOrDefault(entity + "/" + permItem, Collections.emptyMap());
        if (!users.containsKey(userId)) {
            return new ArrayList<>();
        }
        List<Long> orgs = users.get(userId);
        return orgs == null ? null : new ArrayList<>(orgs);
    }

    public static PermResult appendPermItemAuthUpgrade(List<Object[]> params, StringBuilder info) {
        for (Object[] group : params) {
            if (group.length == 0) {
                continue;
            }
            boolean form = group.length == 5 && group[4] instanceof Long[];
            for (int i = 0; form && i < 4; i++) {
                form = group[i] instanceof String;
            }
            if (!form) {
                info.append("Not a group {entity, permItem, targetEntity, targetPermItem, Long[]}: ").append(Arrays.toString(group));
                return new PermResult(false);
            }
            Map<Long, List<Long>> holders = new HashMap<>(GRANTS.getOrDefault(group[0] + "/" + group[1], Collections.emptyMap()));
            holders.forEach((userId, orgIds) -> grant(userId, (String) group[2], (String) group[3], orgIds));
            info.append(group[0]).append('/').append(group[1]).append(" -> ").append(group[2]).append('/').append(group[3])
                    .append(": ").append(holders.size()).append(" user(s)\n");
        }
        return new PermResult(true);
    }
}
