/*
 * Checks whether business bills fall into an already settled period before an operation runs. It
 * loads the settle-enable records visible to the current user and keys them by organization. For
 * each bill it takes the first enabled control rule for the bill's entity and operation and
 * applies that rule's optional filter. It reads the organization and date fields the rule names,
 * finds the period that contains the date, and compares that period with the application's current
 * period. It returns null when there is nothing to check; otherwise it returns a map of bill id to
 * error message that is empty when every bill passes.
 */
package kd.tmc.pec.mservice.settlectlrule;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.pec.common.enums.SettleEnableStatusEnum;

/**
 * 结账控制规则
 * 1. 提供期间是否已结账校验方法，传参为参数给出的业务场景标识，
 * 2. 默认作用于所有组织，权限内组织的期间进行检查
 */
public class SettleCtlRuleService {

    private static Log logger = LogFactory.getLog(SettleCtlRuleService.class);

    /**
     * 方法用于检查需要进行控制的单据日期是否在结账期间
     *
     * @param bizBills 业务单据对象集合
     * @param operateKey 操作标识，如提交、暂存等，不同业务单据操作标识可能不一致
     * @return 校验结果, Map(KEY:单据ID, VALUE:错误原因)
     */
    public Map<Long, String> validatePeriodIsSettle(DynamicObject[] bizBills, String operateKey) {
        // 获取当前用户权限范围内，需要进行检查的组织
        QFilter qFilter = QFilter.of("1=1"); // 默认全查
        // With no settle-enable records at all, null is returned, so callers must treat null as
        // "no check" alongside an empty map.
        if (!TmcDataServiceHelper.exists("pec_settle_enable", qFilter.toArray())) {
            logger.info("SettleCtlRuleService not pec_settle_enable"); // 未配置结账参数，不校验
            return null;
        }

        // A null list applies no organization restriction and leaves the filter at 1=1. An empty
        // list means the user may see no organization, so the check returns null.
        List<Long> authedOrgIds = TmcOrgDataHelper.getCacheUserPermission(RequestContext.get().getCurrUserId(), "pec", "pec_settle_enable", "47150e89000000ac");
        if (null != authedOrgIds) {
            if (authedOrgIds.size() == 0) {
                return null;
            }
            qFilter.and("org", "in", authedOrgIds);
        }

        // Queries the status, current period and start period columns for the prefixes cfm, lc,
        // cim, bdim and cdm; the prefix built later from the rule's application number picks one
        // of these sets.
        DynamicObjectCollection settleEnableDOs = QueryServiceHelper.query("pec_settle_enable",
                "id,org.id,periodtype.id,"
                        + "cfmcurrentperiod.begindate,cfmstartperiod.begindate,cfmstatus,"
                        + "lccurrentperiod.begindate,lcstartperiod.begindate,lcstatus,"
                        + "cimcurrentperiod.begindate,cimstartperiod.begindate,cimstatus,"
                        + "bdimcurrentperiod.begindate,bdimstartperiod.begindate,bdimstatus,"
                        + "cdmcurrentperiod.begindate,cdmstartperiod.begindate,cdmstatus", qFilter.toArray());

        if (EmptyUtil.isEmpty(settleEnableDOs)) {
            return null;
        }

        // 结账控制参数组织期间信息
        Map<Long, DynamicObject> orgInfoMap = settleEnableDOs.stream().collect(Collectors.toMap((o -> o.getLong("org.id")), (o -> o)));

        Map<Long, String> results = new HashMap<>(16);
        // The array must not be empty, and the first bill's entity name is used to find rules for
        // every bill in the array.
        String entityName = bizBills[0].getDynamicObjectType().getName();
        for (DynamicObject info : bizBills) {
            // 过滤结账标识与业务单据实体标识
            QFilter filter = new QFilter("bizbill.number", "=", entityName)
                    .and("checkop", "like", "%" + operateKey + "%").and("enable", "=", '1');
            // checkop is matched by substring, so operateKey "submit" also matches a checkop
            // containing "unsubmit"; the same rule query runs again for each bill.
            Map<Object, DynamicObject> settlectlRules = TmcDataServiceHelper.loadFromCache("pec_settlectlrule",
                    "id,bizbill,orgfield,bizdatefield,filter_tag", filter.toArray());
            // 单据未配置结账控制方案
            if (EmptyUtil.isEmpty(settlectlRules)) {
                logger.info("SettleCtlRuleService not find settlectlrule");
                continue;
            }

            // 获取第一条结账控制方案
            DynamicObject settlectlRule = new ArrayList<DynamicObject>(settlectlRules.values()).get(0);
            // 获取方案实体标实与过滤条件
            String ctrlentity = settlectlRule.getDynamicObject("bizbill").getString("number");
            // A null filter means the rule has none. Otherwise the bill is skipped when it does not
            // match the filter.
            QFilter ctrlEntityFilter = getCtrlEntityFilter(settlectlRule);
            if (ctrlEntityFilter != null && !TmcDataServiceHelper.exists(ctrlentity, ctrlEntityFilter.and("id", "=", info.getLong("id")).toArray())) {
                // 业务单据数据未满足过滤条件
                logger.info("SettleCtlRuleService  settlectlrule filter not match :{}", SerializationUtils.toJsonString(ctrlEntityFilter));
                continue;
            }

            // 获取控制方案配置的组织字段与业务日期字段
            String orgFieldProp = "";
            String bizdateFieldProp = "";
            try {
                // Fields are stored as "key/name", and only the part before the first slash is
                // used, e.g. "org/Organization" gives "org". A null field value fails here and is
                // reported as a configuration error.
                orgFieldProp = ((String) settlectlRule.get("orgfield")).split("/")[0];
                bizdateFieldProp = ((String) settlectlRule.get("bizdatefield")).split("/")[0];
            } catch (Exception e) {
                logger.error("SettleCtlRuleService field format error");
                throw new KDBizException(ResManager.loadKDString("“结账控制”的“结账组织字段(标识/名称)”或者“业务日期字段(标识/名称)”配置格式异常，请检查配置。", "SettleCtlRuleService_2", "tmc-pec-mservice"));
            }

            // 调用自定义属性字段，根据控制方案中配置的字段标识，获取不同业务单据中的业务日期和业务组织的值
            DynamicObject orgInfo;
            Date bizDateInfo;
            try {
                // A property key the bill type does not define fails the lookup and is reported as
                // a configuration error, not as a per-bill result.
                orgInfo = info.getDynamicObject(orgFieldProp);
                bizDateInfo = info.getDate(bizdateFieldProp);
            } catch (Exception e) {
                logger.error("SettleCtlRuleService field not find in bizbill error");
                throw new KDBizException(ResManager.loadKDString("“结账控制”字段配置在业务单据中不存在，请检查配置。", "SettleCtlRuleService_3", "tmc-pec-mservice"));
            }
            // Bills with no organization or date are skipped and never appear in the results.
            if (EmptyUtil.isEmpty(orgInfo) || EmptyUtil.isEmpty(bizDateInfo)) {
                logger.error("SettleCtlRuleService orgInfo bizDateInfo not find in bizbill error");
                continue;
            }

            // Organizations without an enable record, including those outside the user's
            // permission, are not checked.
            DynamicObject enableSetDO = orgInfoMap.get(orgInfo.getLong("id"));
            if (EmptyUtil.isEmpty(enableSetDO)) {
                continue;
            }

            Long ptId = enableSetDO.getLong("periodtype.id");
            // 按组织期间类型，根据业务日期获取期间信息
            QFilter qfBeginDate = new QFilter("beginDate", "<=", bizDateInfo);
            QFilter qfEndDate = new QFilter("enddate", ">=", bizDateInfo);
            QFilter qfType = new QFilter("periodtype", "=", ptId);
            DynamicObject periodObj = QueryServiceHelper.queryOne("bd_period", "id, begindate, enddate", new QFilter[]{qfBeginDate, qfEndDate, qfType});

            // The lowercased application number picks the columns, e.g. "CFM" gives "cfmstatus"
            // and "cfmcurrentperiod.begindate".
            String bizappnum = settlectlRule.getDynamicObject("bizbill").getString("bizappid.number");
            String appStatusStr = bizappnum.toLowerCase() + "status";
            String appCurrentPeriodStr = bizappnum.toLowerCase() + "currentperiod.begindate";

            if (enableSetDO.getString(appStatusStr).equals(SettleEnableStatusEnum.NOT_ENABLED.getValue())) {
                // 如果组织结账状态为未启用，则不进行校验
                continue;
            }

            Date currentPeriod = enableSetDO.getDate(appCurrentPeriodStr);

            // 期间结束日期在组织已结账日期之前，则此期间已做过结账
            if (periodObj != null && periodObj.getDate("enddate").before(currentPeriod)) {
                // Only failing bills are added, and the operation's display name is inserted into
                // the message.
                results.put(info.getLong("id"),
                        String.format(ResManager.loadKDString("当前单据属于已结账期间，不允许操作“%1$s”。", "SettleCtlRuleService_01", "tmc-pec-mservice"),
                                getOpName(operateKey, info.getDynamicObjectType().getName())));
            }
        }
        return results;
    }

    /**
     * 根据控制方案配置的规则，构建过滤条件
     *
     * @param settlectlRule 控制方案DO
     * @return 业务单据过滤条件，如果未配置过滤条件，则返回null
     */
    private QFilter getCtrlEntityFilter(DynamicObject settlectlRule) {
        // The rule stores its filter as a FilterCondition JSON; FilterBuilder turns it into a
        // QFilter against the metadata of the rule's bill entity.
        String filter_tag = settlectlRule.getString("filter_tag");
        if (EmptyUtil.isEmpty(filter_tag))
            return null;
        FilterCondition filter = SerializationUtils.fromJsonString(filter_tag, FilterCondition.class);
        String ctrlentity = settlectlRule.getDynamicObject("bizbill").getString("number");
        MainEntityType dataType = EntityMetadataCache.getDataEntityType(ctrlentity);
        FilterBuilder fb = new FilterBuilder(dataType, filter, true);
        fb.buildFilter(true);
        return fb.getQFilter();
    }

    /**
     * 根据单据标识与操作标识，获取操作名称
     * 如“修改、提交、审批、打回”
     *
     * @param operateKey 操作标识
     * @param entityName 实体标识
     * @return 操作名称
     */
    private String getOpName(String operateKey, String entityName) {
        // Stays empty when no operation of the entity has a type equal to operateKey, or when the
        // metadata lookup fails; that failure is logged, not thrown.
        String opName = "";
        try {
            List<Map<String, Object>> operateList = EntityMetadataCache.getDataEntityOperate(entityName);

            for (Map<String, Object> operate : operateList) {
                if (EmptyUtil.isNoEmpty(operateKey) && operateKey.equals(operate.get("type"))) {
                    LinkedHashMap<String, String> nameMap = (LinkedHashMap<String, String>) operate.get("name");
                    // Returns only the zh_CN name, which is null if the operation has no name in
                    // that locale.
                    return nameMap.get("zh_CN");
                }
            }
        } catch (Exception e) {
            logger.error("获取操作标识失败", e);
        }
        return opName;
    }
}
