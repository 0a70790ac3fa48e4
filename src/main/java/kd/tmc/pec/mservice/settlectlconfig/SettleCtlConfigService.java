/*
 * Answers a period query for one application across a list of organizations and returns the result
 * as a JSON string. It checks the input, loads each organization's current period set through
 * ClosePeriodHelper and reads that application's start and current period from every set. It then
 * wraps each set as an AccountBookRes. Any failure, including the input check, reaches the caller
 * as a KDBizException that carries the trace id.
 */
package kd.tmc.pec.mservice.settlectlconfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.trace.util.TraceIdUtil;
import kd.bos.util.ExceptionUtils;
import kd.bos.util.JSONUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.pec.helper.ClosePeriodHelper;
import kd.tmc.pec.vo.AccountBookRes;

/**
 * 期间、结账参数控制配置微服务
 */
public class SettleCtlConfigService {

    private static Log logger = LogFactory.getLog(SettleCtlConfigService.class);

    /**
     * Initial capacity of the result list; it only presizes the list and does not limit how many
     * sets are returned.
     */
    private static int LIST_INITSIZE = 16;

    /**
     * 查询组织与期间关联列表
     *
     * @param arg orgIds 组织id集合
     * @return 组织与期间关联列表 json
     */
    public String getCurrentPeriod(Map<String, Object> arg) {
        try {
            // Both appNum and orgIds are required, and an empty value counts as missing; the
            // exception thrown here is caught below and rewrapped with the trace id.
            if (arg == null || EmptyUtil.isEmpty(arg.get("appNum")) || EmptyUtil.isEmpty(arg.get("orgIds"))) {
                throw new KDBizException(ResManager.loadKDString("期间查询入参存在问题，请检查。", "SettleCtlRuleService_0", "tmc-pec-mservice"));
            }
            List<AccountBookRes> results = new ArrayList<>(LIST_INITSIZE);
            String appNum = (String) arg.get("appNum");
            List<Long> orgIds = (List<Long>) arg.get("orgIds");
            // Both ids stay 0 when their key is absent, and 0 is what gets passed to
            // ClosePeriodHelper.getCurrentPeriod.
            Long bookTypeId = 0L;
            Long periodTypeId = 0L;
            if (arg.containsKey("orgIds")) {
                bookTypeId = (Long) arg.get("bookTypeId");
            }
            if (arg.containsKey("periodTypeId")) {
                periodTypeId = (Long) arg.get("periodTypeId");
            }
            // 当前组织与期间关联数据
            DynamicObject[] currentPeriodSet = ClosePeriodHelper.getCurrentPeriod(orgIds, periodTypeId);
            // With no period sets the result is the JSON of an empty list, never null.
            if (EmptyUtil.isEmpty(currentPeriodSet)) {
                return JSONUtils.toString(Collections.EMPTY_LIST);
            }
            for (int i = 0; i < currentPeriodSet.length; i++) {
                DynamicObject periodSet = currentPeriodSet[i];
                // Property names are built from the lowercased application number, e.g. appNum
                // "CFM" gives "cfmstartperiod" and "cfmcurrentperiod".
                String appStartPeriodStr = appNum.toLowerCase() + "startperiod";
                String appCurrentPeriodStr = appNum.toLowerCase() + "currentperiod";
                if (!EmptyUtil.isEmpty(periodSet)) {
                    AccountBookRes bookRes = new AccountBookRes();
                    bookRes.setOrgId(periodSet.getDynamicObject("org").getLong("id"));
                    // Book type and both period ids default to 0, and each period id stays 0 when
                    // the set lacks that property or holds no value for it.
                    bookRes.setBookTypeId(0L);
                    bookRes.setCurrentPeriodId(0L);
                    bookRes.setStartPeriodId(0L);
                    bookRes.setPeriodTypeId(periodSet.getDynamicObject("periodtype").getLong("id"));
                    // isEndInit starts as "1" and is reset to "0" below whenever the set has no
                    // start period for this application.
                    bookRes.setIsEndInit("1");
                    if (periodSet.containsProperty(appCurrentPeriodStr) && EmptyUtil.isNoEmpty(periodSet.getDynamicObject(appCurrentPeriodStr))) {
                        bookRes.setCurrentPeriodId(periodSet.getDynamicObject(appCurrentPeriodStr).getLong("id"));
                    }
                    if (periodSet.containsProperty(appStartPeriodStr) && EmptyUtil.isNoEmpty(periodSet.getDynamicObject(appStartPeriodStr))) {
                        bookRes.setStartPeriodId(periodSet.getDynamicObject(appStartPeriodStr).getLong("id"));
                    } else {
                        bookRes.setIsEndInit("0");
                    }
                    results.add(bookRes);
                }
            }
            return JSONUtils.toString(results);
        } catch (Exception e) {
            // The message combines the current trace id with the full stack trace of the failure.
            String msg = String.format(ResManager.loadKDString("期间查询微服务异常“%1$s”：“%2$s”。", "SettleCtlRuleService_1", "tmc-pec-mservice"), TraceIdUtil.getCurrentTraceIdString(),
                    ExceptionUtils.getExceptionStackTraceMessage(e));
            throw new KDBizException(msg);
        }
    }
}
