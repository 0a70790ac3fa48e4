/*
 * One organization's entry of the period query: its org, book type, period type, start and current
 * period ids, and whether the application has a start period ("1") or not ("0").
 */
package kd.tmc.pec.vo;

public class AccountBookRes {

    private Long orgId;

    private Long bookTypeId;

    private Long periodTypeId;

    private Long startPeriodId;

    private Long currentPeriodId;

    private String isEndInit;

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getBookTypeId() {
        return bookTypeId;
    }

    public void setBookTypeId(Long bookTypeId) {
        this.bookTypeId = bookTypeId;
    }

    public Long getPeriodTypeId() {
        return periodTypeId;
    }

    public void setPeriodTypeId(Long periodTypeId) {
        this.periodTypeId = periodTypeId;
    }

    public Long getStartPeriodId() {
        return startPeriodId;
    }

    public void setStartPeriodId(Long startPeriodId) {
        this.startPeriodId = startPeriodId;
    }

    public Long getCurrentPeriodId() {
        return currentPeriodId;
    }

    public void setCurrentPeriodId(Long currentPeriodId) {
        this.currentPeriodId = currentPeriodId;
    }

    public String getIsEndInit() {
        return isEndInit;
    }

    public void setIsEndInit(String isEndInit) {
        this.isEndInit = isEndInit;
    }
}
