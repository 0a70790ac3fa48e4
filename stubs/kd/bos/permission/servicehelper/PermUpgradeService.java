/*
 * Stand-in for the platform's base class of permission upgrades.
 */
package kd.bos.permission.servicehelper;

import kd.bos.util.ExceptionUtils;

public class PermUpgradeService {

    protected String printMyStatckTrace(Throwable e) {
        return ExceptionUtils.getExceptionStackTraceMessage(e);
    }
}
