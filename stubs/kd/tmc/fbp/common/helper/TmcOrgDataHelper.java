/*
 * Stand-in for the platform's org permission lookup: reads the grants of PermissionServiceHelper.
 */
package kd.tmc.fbp.common.helper;

import java.util.List;

import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class TmcOrgDataHelper {

    public static List<Long> getCacheUserPermission(long userId, String appId, String entity, String permItem) {
        return PermissionServiceHelper.getGrantedOrgIds(userId, entity, permItem);
    }
}
