/*
 * Turns the PersonalLink entries of a personal-link-list response into PersonalLink objects,
 * reading url, type, description and an optional amount for each.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class PersonalLinkListParser {
    /**
     * Always returns a list: it is created before any lookup, so a null response yields an empty
     * list, and an entry that throws ends parsing but keeps the links added before it.
     */
    public ArrayList parsePersonalLinks(ServerResponse returnMessage) {
        ArrayList personalLinkList = null;
        try {
            personalLinkList = new ArrayList();
            ArrayList elementList = returnMessage
                    .getElements("Response.GetPersonalLinkListRsp.PersonalLinkList");
            if (elementList != null && elementList.size() > 0) {
                ArrayList linkNodes = returnMessage
                        .getElements("Response.GetPersonalLinkListRsp.PersonalLinkList.PersonalLink");
                if (linkNodes != null && linkNodes.size() > 0) {
                    for (int i = 0; i < linkNodes.size(); i++) {
                        PersonalLink plink = new PersonalLink();
                        ResponseNode subNode = (ResponseNode) linkNodes
                                .get(i);
                        // url, type and description are required; a missing one makes get(0) throw
                        // and stops the loop at this entry.
                        plink.setUrl(((ResponseNode) ((ArrayList) subNode
                                .getChildren("url"))
                                .get(0)).getText());
                        plink.setType(((ResponseNode) ((ArrayList) subNode
                                .getChildren("type"))
                                .get(0)).getText());
                        plink.setDescription(((ResponseNode) ((ArrayList) subNode
                                .getChildren("description"))
                                .get(0)).getText());
                        // Only a null child list counts as absent and gets "-1"; an empty non-null
                        // list makes get(0) throw and ends parsing like a missing required child.
                        if (subNode
                                .getChildren("amount") != null) {
                            plink
                                    .setAmount(((ResponseNode) ((ArrayList) subNode
                                            .getChildren("amount"))
                                            .get(0)).getText());
                        } else {
                            plink.setAmount("-1");
                        }
                        personalLinkList.add(plink);
                    }

                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return personalLinkList;
    }
}
