/*
 * Returns the addressId value from the first matching CheckUserAuthRsp.RecepterInfo node, or "-1"
 * when the response is null, no node matches, or the lookup throws.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class AddressIdParser {

    private final static String DefualtValue = "-1";

    public String parseAddressId(ServerResponse response) {

        String addressId = DefualtValue;
        if (response != null) {

            ArrayList nodeList;
            try {
                nodeList = response.getNodes("Response.CheckUserAuthRsp.RecepterInfo.addressId");

                // If several nodes match, only the first is read.
                if (nodeList != null && nodeList.size() > 0) {
                    ResponseNode node = (ResponseNode) nodeList.get(0);
                    addressId = node.getValue();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return addressId;
    }
}
