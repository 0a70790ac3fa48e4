/*
 * The settle-enable status codes that an org's <app>status holds for one application.
 */
package kd.tmc.pec.common.enums;

public enum SettleEnableStatusEnum {

    NOT_ENABLED("0");

    private final String value;

    SettleEnableStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
