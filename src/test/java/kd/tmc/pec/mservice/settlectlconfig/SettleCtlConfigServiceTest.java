/*
 * Tests the period query over the example's sample: each org's start and current period of one
 * application, the empty result, and the error path.
 */
package kd.tmc.pec.mservice.settlectlconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.trace.util.TraceIdUtil;
import kd.tmc.pec.example.ServicesExample;

/**
 * Each test starts from a cleared store refilled by the example's sample.
 */
class SettleCtlConfigServiceTest {

    private final SettleCtlConfigService service = new SettleCtlConfigService();

    @BeforeEach
    void fillSample() {
        // Without clearing first, every sample record would be stored again on each test.
        QueryServiceHelper.clear();
        ServicesExample.fillSample();
    }

    /**
     * Builds the map that getCurrentPeriod reads; tests that narrow by period type add
     * periodTypeId themselves.
     */
    private static Map<String, Object> arg(String appNum, Long... orgIds) {
        Map<String, Object> arg = new HashMap<>();
        arg.put("appNum", appNum);
        arg.put("orgIds", Arrays.asList(orgIds));
        return arg;
    }

    @Test
    void givesStartAndCurrentPeriodOfEachOrg() {
        Map<String, Object> arg = arg("CFM", 100L, 200L);
        arg.put("periodTypeId", 1L);
        // Org 100 has start 2026001 and current 2026004 from the sample. Org 200 has no start
        // period, so it shows startPeriodId 0 and isEndInit "0". Both carry bookTypeId 0.
        assertEquals("[{\"orgId\":100,\"bookTypeId\":0,\"periodTypeId\":1,\"startPeriodId\":2026001,\"currentPeriodId\":2026004,\"isEndInit\":\"1\"},"
                + "{\"orgId\":200,\"bookTypeId\":0,\"periodTypeId\":1,\"startPeriodId\":0,\"currentPeriodId\":2026001,\"isEndInit\":\"0\"}]",
                service.getCurrentPeriod(arg));
    }

    @Test
    void givesEmptyListForOrgsWithoutRecordOrOfAnotherPeriodType() {
        // No pec_settle_enable record belongs to org 999; this call passes no periodTypeId.
        assertEquals("[]", service.getCurrentPeriod(arg("CFM", 999L)));
        Map<String, Object> arg = arg("CFM", 100L, 200L);
        arg.put("periodTypeId", 2L);
        // The sample's records all use period type 1, so type 2 matches none of them.
        assertEquals("[]", service.getCurrentPeriod(arg));
    }

    @Test
    void missingAppNumGivesExceptionWithTraceIdAndStackTrace() {
        // TraceIdUtil keeps one id per thread, so the service and this assertion see the same
        // trace id only because both run on the test thread.
        KDBizException e = assertThrows(KDBizException.class, () -> service.getCurrentPeriod(arg("", 100L)));
        assertTrue(e.getMessage().contains(TraceIdUtil.getCurrentTraceIdString()));
        assertTrue(e.getMessage().contains("KDBizException: 期间查询入参存在问题，请检查。"));
    }
}
