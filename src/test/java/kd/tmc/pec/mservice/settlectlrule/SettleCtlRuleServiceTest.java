/*
 * Tests the settled-period check over the example's sample: a bill in a settled period is reported
 * with the operation's name, and the branches that report nothing or fail on the rule's setup.
 */
package kd.tmc.pec.mservice.settlectlrule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.pec.example.ServicesExample;

/**
 * Each test refills the sample after clearing the store, and keeps the returned bills 11 and 12.
 */
class SettleCtlRuleServiceTest {

    private final SettleCtlRuleService service = new SettleCtlRuleService();

    private DynamicObject[] bills;

    @BeforeEach
    void fillSample() {
        QueryServiceHelper.clear();
        bills = ServicesExample.fillSample();
    }

    /**
     * QFilter.of("1=1") matches every record, so this returns the sample's only rule. It is the
     * stored object itself, so set on it changes what the service reads next.
     */
    private static DynamicObject rule() {
        return QueryServiceHelper.queryOne("pec_settlectlrule", "id", QFilter.of("1=1").toArray());
    }

    @Test
    void reportsBillInSettledPeriodWithOperationName() {
        // Only bill 11 (15 February, period 2026002) lies before org 100's current period 2026004;
        // bill 12 lies inside it.
        assertEquals(Collections.singletonMap(11L, "当前单据属于已结账期间，不允许操作“提交”。"), service.validatePeriodIsSettle(bills, "submit"));
    }

    @Test
    void givesNullWithoutGrantedOrgOrEnableRecord() {
        // User 3 holds no grant in the sample.
        RequestContext.get().setCurrUserId(3L);
        assertNull(service.validatePeriodIsSettle(bills, "submit"));
        RequestContext.get().setCurrUserId(1L);
        // Clearing the store removes the enable records along with everything else. The expected
        // result is null here, not an empty map.
        QueryServiceHelper.clear();
        assertNull(service.validatePeriodIsSettle(bills, "submit"));
    }

    @Test
    void skipsOrgNotEnabledForTheApplication() {
        DynamicObject org200 = QueryServiceHelper.queryOne("bos_org", "id", new QFilter("id", "=", 200L).toArray());
        // The bill is dated 15 January, in org 200's current period 2026001. Org 200's cfmstatus
        // is NOT_ENABLED ("0").
        DynamicObject bill = ServicesExample.record("cfm_loanbill", "id", 13L, "org", org200, "bizdate", ServicesExample.date(0, 15));
        assertEquals(Collections.emptyMap(), service.validatePeriodIsSettle(new DynamicObject[]{bill}, "submit"));
    }

    @Test
    void skipsBillDatedInNoPeriod() {
        // 15 October 2025 lies before the first period begins on 1 January 2026. Bill 12 still
        // sits in the current period, so nothing is reported.
        bills[0].set("bizdate", ServicesExample.date(-3, 15));
        assertEquals(Collections.emptyMap(), service.validatePeriodIsSettle(bills, "submit"));
    }

    @Test
    void skipsBillThatFailsRuleFilter() {
        // id = 99 matches neither bill.
        rule().set("filter_tag", "{\"rows\":[{\"field\":\"id\",\"compareType\":\"=\",\"value\":\"99\"}]}");
        assertEquals(Collections.emptyMap(), service.validatePeriodIsSettle(bills, "submit"));
        // id = 12 keeps only bill 12, which is not in a settled period, so bill 11 is filtered out
        // and the result is still empty.
        rule().set("filter_tag", "{\"rows\":[{\"field\":\"id\",\"compareType\":\"=\",\"value\":\"12\"}]}");
        assertEquals(Collections.emptyMap(), service.validatePeriodIsSettle(bills, "submit"));
    }

    @Test
    void fieldTheBillDoesNotHoldGivesConfigurationError() {
        // The bills hold no company property; in the DynamicObject stub, containsProperty gives
        // false and get throws for it.
        rule().set("orgfield", "company/Company");
        KDBizException e = assertThrows(KDBizException.class, () -> service.validatePeriodIsSettle(bills, "submit"));
        assertEquals("“结账控制”字段配置在业务单据中不存在，请检查配置。", e.getMessage());
    }
}
