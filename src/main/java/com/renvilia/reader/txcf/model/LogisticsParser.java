/*
 * Parses a logistics response held from construction. parseLogisticsInfo reads cpName and
 * cpOrderId from each GetLogisticsInfoRsp element and attaches the step list built by
 * parseLogisticsList, which turns every LogisticsInfo under LogisticsInfoList into a
 * LogisticsEntry. The private helper reads doc again from the root, so it relies on
 * parseLogisticsInfo having checked doc for null.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.Logger;

import java.util.ArrayList;

public class LogisticsParser {
    private ServerResponse doc;

    public LogisticsParser(ServerResponse mDoc) {
        super();
        this.doc = mDoc;
    }

    /**
     * Returns null when there are no LogisticsInfo entries, since the list is created only once at
     * least one exists. If an entry throws part-way, the entries added before it are still
     * returned.
     */
    private ArrayList parseLogisticsList() {
        ArrayList logisticsInfoList = null;
        try {
            ArrayList eleList = doc.getElements("Response.GetLogisticsInfoRsp.LogisticsInfoList.LogisticsInfo");
            if (eleList != null) {
                final int n = eleList.size();
                if (n > 0) {
                    logisticsInfoList = new ArrayList();
                    for (int i = 0; i < n; i++) {
                        ResponseNode ele = (ResponseNode) eleList.get(i);
                        LogisticsEntry mlinfo = new LogisticsEntry();
                        ArrayList elements = ele
                                .getChildren("timeStamp");
                        if (elements != null && elements.size() > 0) {
                            mlinfo.setTimeStamp(((ResponseNode) elements
                                    .get(0)).getText());
                            Logger.logInfo("tester", "mLogisticsInfo.setmTimeStamp==== "+((ResponseNode) elements
                                    .get(0)).getText());
                        }
                        elements = ele.getChildren("statusDesc");
                        if (elements != null && elements.size() > 0) {
                            mlinfo.setStatusDesc(((ResponseNode) elements
                                    .get(0)).getText());
                        }
                        // An entry is added even when both children are missing, so it may hold
                        // two null fields.
                        logisticsInfoList.add(mlinfo);               
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logisticsInfoList;
    }

    /**
     * Returns null only for a null response; otherwise a LogisticsInfo2 whose fields stay null
     * when their elements are absent.
     */
    public LogisticsInfo2 parseLogisticsInfo() {
        LogisticsInfo2 logistics = null;
        try {
            if (doc != null) {
                logistics = new LogisticsInfo2();
                ArrayList eleList = doc.getElements("Response.GetLogisticsInfoRsp");
                if (eleList != null) {
                    final int n = eleList.size();
                    if (n > 0) {
                        // With several response elements, each later one that has cpName or
                        // cpOrderId overwrites the earlier value.
                        for (int i = 0; i < n; i++) {
                            ResponseNode ele = (ResponseNode) eleList.get(i);
                            ArrayList elements = ele
                                    .getChildren("cpName");
                            if (elements != null && elements.size() > 0) {
                                logistics.setCpName(((ResponseNode) elements
                                        .get(0)).getText());
                            }
                            elements = ele
                                    .getChildren("cpOrderId");
                            if (elements != null && elements.size() > 0) {
                                logistics.setCpOrderId(((ResponseNode) elements
                                        .get(0)).getText());
                            }
                            // The step list comes from the whole document, not from this element,
                            // so each pass stores an equivalent list.
                            logistics.setLogistics(parseLogisticsList());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logistics;
    }
}
