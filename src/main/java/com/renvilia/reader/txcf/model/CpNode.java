package com.renvilia.reader.txcf.model;

import java.io.Serializable;

/**
 * Content provider id and name from a search response; either may be null if absent.
 */
public class CpNode implements Serializable {
    private String cpId;
    private String cpName;

    /**
     * @return the cpId
     */
    public String getCpId() {
        return cpId;
    }

    /**
     * @param cpId the cpId to set
     */
    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    /**
     * @return the Name
     */
    public String getCpName() {
        return cpName;
    }

    /**
     * @param name the name to set
     */
    public void setCpName(String name) {
        this.cpName = name;
    }
}
