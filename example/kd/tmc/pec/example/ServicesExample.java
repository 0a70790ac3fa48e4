/*
 * Plays the platform's part once: fills the stand-ins with a small sample (two organizations on
 * monthly periods of 2026, CFM settled up to April for org 100 and not enabled for org 200, one
 * control rule on the submit of cfm_loanbill and two bills), sets the current user and its grants,
 * then calls each of the three services and prints what it returns.
 */
package kd.tmc.pec.example;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.pec.common.enums.SettleEnableStatusEnum;
import kd.tmc.pec.mservice.settlectlconfig.SettleCtlConfigService;
import kd.tmc.pec.mservice.settlectlrule.SettleCtlRuleService;
import kd.tmc.pec.mservice.upgrade.ImportAndExportAuthUpgradeService;

/**
 * Builds the sample in the in-memory stores and runs the three services over it; the tests reuse
 * fillSample, record and date to set up the same data.
 */
public class ServicesExample {

    /**
     * fillSample runs first so that the stores, grants and current user hold the sample before any
     * service is called.
     */
    public static void main(String[] args) {
        DynamicObject[] bills = fillSample();
        Map<String, Object> arg = new HashMap<>();
        arg.put("appNum", "CFM");
        arg.put("orgIds", Arrays.asList(100L, 200L));
        System.out.println("Period query: " + new SettleCtlConfigService().getCurrentPeriod(arg));
        // Bill 11 is dated 15 February, which falls in period 2026002, before org 100's current
        // period 2026004. Bill 12 is dated 15 April, inside 2026004 itself. The rule test expects
        // only bill 11 to be reported.
        System.out.println("Settled-period check: " + new SettleCtlRuleService().validatePeriodIsSettle(bills, "submit"));
        // The four arguments fill ver, iteration, dbKey and sqlFileName of IUpgradeService.
        UpgradeResult result = new ImportAndExportAuthUpgradeService().afterExecuteSqlWithResult("1.0", "1", "tmc", "pec.sql");
        // fillSample granted user 1 the item 47150e89000000ac on pec_settle_account for org 100
        // only. The upgrade test shows such a grant carried over to 4730fc9f000004ae for the same
        // orgs.
        System.out.println("Permission upgrade: success " + result.isSuccess() + ", " + result.getLog() + "; user 1 now holds 4730fc9f000004ae on pec_settle_account for orgs "
                + TmcOrgDataHelper.getCacheUserPermission(1L, "pec", "pec_settle_account", "4730fc9f000004ae"));
    }

    /**
     * Every record goes through record() and is saved, so the tests clear QueryServiceHelper
     * before each call. Grants live outside that store, and grant merges orgs into a set, so
     * repeated calls leave them unchanged.
     */
    public static DynamicObject[] fillSample() {
        // The sample has only period type 1; the config test narrows by 1 to find records and by 2
        // to find none.
        DynamicObject periodType = record("bd_periodtype", "id", 1L);
        DynamicObject[] months = new DynamicObject[12];
        // Calendar months are 0-based and day 0 rolls back to the previous month's last day, so
        // month i ends at date(i + 1, 0). For example, i = 1 runs from 1 to 28 February 2026, and
        // i = 11 ends at date(12, 0), which is 31 December 2026.
        for (int i = 0; i < 12; i++) {
            months[i] = record("bd_period", "id", 2026001L + i, "periodtype", periodType, "begindate", date(i, 1),
                    "enddate", date(i + 1, 0));
        }
        DynamicObject org100 = record("bos_org", "id", 100L);
        DynamicObject org200 = record("bos_org", "id", 200L);
        // Org 100 starts in January (2026001) and is current in April (2026004). The config test
        // reads these back as startPeriodId 2026001, currentPeriodId 2026004 and isEndInit "1".
        record("pec_settle_enable", "id", 1L, "org", org100, "periodtype", periodType,
                "cfmstartperiod", months[0], "cfmcurrentperiod", months[3], "cfmstatus", "1");
        // Org 200 has no start period; the config test reads it back as startPeriodId 0 and
        // isEndInit "0".
        record("pec_settle_enable", "id", 2L, "org", org200, "periodtype", periodType,
                "cfmstartperiod", null, "cfmcurrentperiod", months[0], "cfmstatus", SettleEnableStatusEnum.NOT_ENABLED.getValue());
        DynamicObject bizBill = record("bos_entityobject", "number", "cfm_loanbill", "bizappid", record("bos_devportal_bizapp", "number", "CFM"));
        // The orgfield and bizdatefield values name org and bizdate, which the bills hold. The
        // rule test swaps in company to reach the configuration error.
        record("pec_settlectlrule", "id", 1L, "bizbill", bizBill, "checkop", "submit,audit", "enable", "1",
                "orgfield", "org/Organization", "bizdatefield", "bizdate/Business date", "filter_tag", "");
        // Registers the zh_CN name 提交, which the rule test's expected message quotes.
        EntityMetadataCache.getDataEntityType("cfm_loanbill").addOperate("submit", "提交");
        RequestContext.get().setCurrUserId(1L);
        PermissionServiceHelper.grant(1L, "pec_settle_enable", "47150e89000000ac", Arrays.asList(100L, 200L));
        PermissionServiceHelper.grant(1L, "pec_settle_account", "47150e89000000ac", Arrays.asList(100L));
        // Both bills belong to org 100: date(1, 15) is 15 February 2026 and date(3, 15) is 15
        // April 2026.
        return new DynamicObject[]{record("cfm_loanbill", "id", 11L, "org", org100, "bizdate", date(1, 15)),
                record("cfm_loanbill", "id", 12L, "org", org100, "bizdate", date(3, 15))};
    }

    /**
     * clear() zeroes the time fields, so dates fall at local midnight and compare exactly against
     * period bounds. A negative month rolls back a year, so date(-3, 15) gives 15 October 2025.
     */
    public static Date date(int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(2026, month, day);
        return date.getTime();
    }

    /**
     * Arguments come as name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
     * the last name. The saved record is the returned object itself, so a later set on it changes
     * what queries find.
     */
    public static DynamicObject record(String entity, Object... namesAndValues) {
        DynamicObject record = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        for (int i = 0; i < namesAndValues.length; i += 2) {
            record.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        QueryServiceHelper.save(record);
        return record;
    }
}
