/*
 * Runs after an upgrade's SQL step to append permission-item authorizations for three settlement
 * entities through the platform permission service, and reports the outcome as an UpgradeResult.
 * The whole static parameter list goes in one call, the returned PermResult decides success, and
 * the text buffer supplies error details. Any exception is logged and rethrown.
 */
package kd.tmc.pec.mservice.upgrade;

import java.util.Arrays;
import java.util.List;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.model.PermResult;
import kd.bos.permission.servicehelper.PermUpgradeService;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class ImportAndExportAuthUpgradeService extends PermUpgradeService implements IUpgradeService {
    private static Log logger = LogFactory.getLog(ImportAndExportAuthUpgradeService.class);
    // 权限项追加参数，每组参数后跟一个空数组
    private static List<Object[]> param =
            Arrays.asList(new Object[][]{
                    {"pec_settle_account", "47150e89000000ac", "pec_settle_account", "4730fc9f000004ae", new Long[]{}}, new Object[]{},
                    {"pec_reconciliation_center", "47150e89000000ac", "pec_reconciliation_center", "4730fc9f000004ae", new Long[]{}}, new Object[]{},
                    {"pec_settle_enable", "47150e89000000ac", "pec_settle_enable", "4730fc9f000004ae", new Long[]{}}, new Object[]{},
            });

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        // The level is set before any work, so both the success and the failure result carry it.
        result.setEl("warning");

        try {
            result.setLog("Process Start");

            StringBuilder pProcessInfo = new StringBuilder();
            // The helper writes its progress into pProcessInfo, which is read only when the result
            // is not OK.
            final PermResult upgradeResult = PermissionServiceHelper.appendPermItemAuthUpgrade(param, pProcessInfo);

            if (upgradeResult.isOk()) {
                result.setSuccess(true);
            } else {
                result.setSuccess(false);
                result.setErrorInfo(pProcessInfo.toString());
            }
            result.setLog("Process End");
        } catch (Exception e) {
            result.setErrorInfo(e.getMessage());
            result.setSuccess(false);
            final String errorInfo = "Process Exception";
            logger.warn(errorInfo, e);
            // Throwing here means the partly filled result is never returned; the message joins
            // the fixed text with printMyStatckTrace output.
            throw new KDBizException(errorInfo + printMyStatckTrace(e));
        }

        return result;
    }
}
