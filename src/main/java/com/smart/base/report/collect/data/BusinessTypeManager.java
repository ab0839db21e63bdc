package com.smart.base.report.collect.data;

/**
 * Holds the business type of the current session; null between sessions.
 */
public class BusinessTypeManager {
    private static final BusinessTypeManager instance = new BusinessTypeManager();
    /**
     * volatile, so any thread sees the latest type. Reports print null while it is unset.
     */
    private volatile BusinessType businessType;

    public static BusinessTypeManager getInstance() {
        return instance;
    }

    public void setBusinessType(BusinessType businessType) {
        this.businessType = businessType;
    }

    public BusinessType getBusinessType() {
        return businessType;
    }
}
