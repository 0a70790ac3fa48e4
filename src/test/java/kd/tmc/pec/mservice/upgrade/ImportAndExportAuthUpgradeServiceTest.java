/*
 * Tests the permission upgrade: whoever holds the query item on one of the three entities gets the
 * new item there for the same orgs.
 */
package kd.tmc.pec.mservice.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;

/**
 * There is no setup method. Grants sit in a static map of PermissionServiceHelper, so they persist
 * across tests in one JVM; user 2 is used only here.
 */
class ImportAndExportAuthUpgradeServiceTest {

    @Test
    void grantsNewItemWhereQueryItemIsHeld() {
        PermissionServiceHelper.grant(2L, "pec_settle_account", "47150e89000000ac", Arrays.asList(100L, 200L));
        // A null org list grants every org.
        PermissionServiceHelper.grant(2L, "pec_settle_enable", "47150e89000000ac", null);
        UpgradeResult result = new ImportAndExportAuthUpgradeService().afterExecuteSqlWithResult("1.0", "1", "tmc", "pec.sql");
        assertTrue(result.isSuccess());
        assertEquals("warning", result.getEl());
        assertEquals("Process End", result.getLog());
        // The orgs of the query item on pec_settle_account, 100 and 200, are copied unchanged.
        assertEquals(Arrays.asList(100L, 200L), TmcOrgDataHelper.getCacheUserPermission(2L, "pec", "pec_settle_account", "4730fc9f000004ae"));
        // The every-org grant carries over as null.
        assertNull(TmcOrgDataHelper.getCacheUserPermission(2L, "pec", "pec_settle_enable", "4730fc9f000004ae"));
        // User 2 holds nothing on this entity, so nothing is copied and the lookup gives an empty
        // list rather than null.
        assertEquals(Collections.emptyList(), TmcOrgDataHelper.getCacheUserPermission(2L, "pec", "pec_reconciliation_center", "4730fc9f000004ae"));
    }
}
