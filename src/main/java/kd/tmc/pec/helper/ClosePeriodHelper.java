/*
 * Loads the settle-enable records (pec_settle_enable) of a list of organizations, narrowed to one
 * period type unless its id is 0.
 */
package kd.tmc.pec.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

public class ClosePeriodHelper {

    public static DynamicObject[] getCurrentPeriod(List<Long> orgIds, Long periodTypeId) {
        QFilter filter = new QFilter("org", "in", orgIds);
        if (periodTypeId != 0L) {
            filter.and("periodtype", "=", periodTypeId);
        }
        return TmcDataServiceHelper.loadFromCache("pec_settle_enable", "id,org,periodtype,"
                + "cfmstartperiod,cfmcurrentperiod,lcstartperiod,lccurrentperiod,cimstartperiod,cimcurrentperiod,"
                + "bdimstartperiod,bdimcurrentperiod,cdmstartperiod,cdmcurrentperiod", filter.toArray())
                .values().toArray(new DynamicObject[0]);
    }
}
