/*
 * Turns a GetBlockContentRsp server response into a ListEntry. parse() reads totalRecordCount into
 * the entry's position, then calls parseBlock(), which builds one BlockData and fills its contents
 * and parameters through parseContentList() and parseParameterList(). All four methods query the
 * response given to the constructor by full node paths. Each one catches its own exceptions,
 * prints the stack trace and returns whatever it had built, often null.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class BlockContentParser {

    private ServerResponse response;

    public BlockContentParser(ServerResponse response) {
        this.response = response;
    }

    /**
     * Returns null when there is no response or no Block node; otherwise it returns a single
     * BlockData, even when several Block nodes exist.
     */
    private BlockData parseBlock() {
        BlockData model = null;
        try {
            if (this.response != null) {
                ArrayList blockList = this.response.getNodes("Response.GetBlockContentRsp.Block");
                if (blockList != null) {
                    int count = blockList.size();
                    if (count > 0) {
                        model = new BlockData();
                        // Every Block node writes into the same model, so for id, name and type
                        // the last block that carries each child wins; for example, blocks with
                        // ids A then B leave B.
                        for (int i = 0; i < count; i++) {
                            ResponseNode blockNode = (ResponseNode) blockList.get(i);
                            // id
                            ArrayList ids = blockNode.getChildren("blockID");
                            if (ids != null && ids.size() > 0) {
                                model.setId(((ResponseNode) ids.get(0)).getValue());
                            }
                            // name
                            ArrayList names = blockNode.getChildren("BlockName");
                            if (names != null && names.size() > 0) {
                                model.setName(((ResponseNode) names.get(0)).getValue());
                            }
                            // type
                            ArrayList typelist = blockNode.getChildren("BlockType");
                            if (typelist != null && typelist.size() > 0) {
                                model.setType(((ResponseNode) typelist.get(0)).getValue());
                            }
                        }

                        // content list
                        ArrayList arr = parseContentList();
                        model.setContents(arr);

                        // parameter list
                        ArrayList parrArr = parseParameterList();
                        model.setParameters(parrArr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Returns null when no ContentInfo node exists; otherwise one BlockContent2 per node in
     * response order, even when an entry has neither an id nor parameters.
     */
    private ArrayList parseContentList() {
        ArrayList arrList = null;

        try {
            if (this.response != null) {
                ArrayList contentList = this.response
                        .getNodes("Response.GetBlockContentRsp.Block.ContentInfoList.ContentInfo");
                if (contentList != null) {
                    int cCount = contentList.size();
                    if (cCount > 0) {
                        arrList = new ArrayList();
                        for (int i = 0; i < cCount; i++) {
                            ResponseNode contentNode = (ResponseNode) contentList.get(i);
                            BlockContent2 model = new BlockContent2();

                            // content id
                            ArrayList ids = contentNode.getChildren("contentID");
                            if (ids != null && ids.size() > 0) {
                                model.setId(((ResponseNode) ids.get(0)).getValue());
                            }

                            // content parameters
                            ArrayList paramsArrList = contentNode
                                    .getChildren("contentParamList.ContentParam");
                            if (paramsArrList != null) {
                                int pCount = paramsArrList.size();
                                if (pCount > 0) {
                                    for (int x = 0; x < pCount; x++) {
                                        ResponseNode paramsNode = (ResponseNode) paramsArrList
                                                .get(x);
                                        ContentParam param = new ContentParam();
                                        // content param name
                                        ArrayList cpnames = paramsNode.getChildren("name");
                                        if (cpnames != null && cpnames.size() > 0) {
                                            param.setName(((ResponseNode) cpnames.get(0)).getValue());
                                        }

                                        // content param value
                                        ArrayList cpvalues = paramsNode.getChildren("value");
                                        if (cpvalues != null && cpvalues.size() > 0) {
                                            param.setValue(((ResponseNode) cpvalues.get(0)).getValue());
                                        }

                                        // A ContentParam is added even when both its name and
                                        // value are missing.
                                        model.addParam(param);
                                    }
                                }
                            }
                            arrList.add(model);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrList;
    }

    /**
     * Builds one BlockParameter per Parameter node under the block's parameterList, in response
     * order, or returns null when there are none.
     */
    private ArrayList parseParameterList() {
        ArrayList arr = null;

        try {
            if (this.response != null) {
                ArrayList paramsList = this.response
                        .getNodes("Response.GetBlockContentRsp.Block.parameterList.Parameter");

                if (paramsList != null) {
                    int pCount = paramsList.size();
                    if (pCount > 0) {
                        arr = new ArrayList();
                        for (int i = 0; i < pCount; i++) {
                            ResponseNode pNode = (ResponseNode) paramsList.get(i);
                            BlockParameter parr = new BlockParameter();

                            // name
                            ArrayList names = pNode.getChildren("name");
                            if (names != null && names.size() > 0) {
                                parr.setName(((ResponseNode) names.get(0)).getValue());
                            }

                            // value
                            ArrayList values = pNode.getChildren("value");
                            if (values != null && values.size() > 0) {
                                parr.setValue(((ResponseNode) values.get(0)).getValue());
                            }
                            
                            arr.add(parr);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Returns null only when the response is null; otherwise the entry is created before any
     * parsing, so callers get an object whose target may still be missing.
     */
    public ListEntry parse() {
        ListEntry entry = null;
        try {
            if (this.response != null) {
                entry = new ListEntry();
                // When the count node is absent or its value is null, the position is left unset.
                ArrayList countList = this.response.getNodes("Response.GetBlockContentRsp.totalRecordCount");
                if (countList != null && countList.size() > 0) {
                    String stringCount = ((ResponseNode) countList.get(0)).getValue();

                    if (stringCount != null) {
                        // A non-numeric count such as "12a" throws NumberFormatException, which
                        // the catch below absorbs; because setTarget comes later, such an entry is
                        // returned without its block.
                        int count = Integer.valueOf(stringCount).intValue();
                        entry.setPosition(count);
                    }
                }

                entry.setTarget(parseBlock());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }
}
