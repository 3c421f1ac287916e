/*
 * Turns a confirm-order server response into model objects by looking up nodes under the
 * Response.ConfimOrderRsp path. parseConfirmOrder copies the first value found at each order and
 * receiver path into a numbered text slot of a DetailInfo. parseCardContents builds a list of
 * CardContent from the three children of each CardContent node. The two methods are independent
 * and can be called on the same response in either order. They differ on failure: the order parse
 * keeps what it read before an exception, while the card parse discards everything and returns
 * null.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class ConfirmOrderParser {
	// Reads the Response.ConfimOrderRsp fields into a DetailInfo; returns null for a null response.
	public DetailInfo parseConfirmOrder(ServerResponse res) {
		// Starts null, so if creating the DetailInfo fails, the catch returns null rather than a
		// half-built object.
		DetailInfo info = null;

		if (res == null) {
			return null;
		}

		try {
			info = new DetailInfo();

			// msisdn
			ArrayList list_msisdn = res.getNodes("Response.ConfimOrderRsp.msisdn");
			// Only the first node at a path counts and later duplicates are ignored; a missing or
			// empty path leaves the slot unset instead of blank.
			if (list_msisdn != null && list_msisdn.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_msisdn.get(0);
				// Slots 1 through 5 take msisdn, cpId, cpName, orderId and status in that order.
				info.setText1(rspNode.getValue());
			}

			// cpId
			ArrayList list_cpId = res.getNodes("Response.ConfimOrderRsp.cpId");
			if (list_cpId != null && list_cpId.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_cpId.get(0);
				info.setText2(rspNode.getValue());
			}

			// cpName
			ArrayList list_cpName = res.getNodes("Response.ConfimOrderRsp.cpName");
			if (list_cpName != null && list_cpName.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_cpName.get(0);
				info.setText3(rspNode.getValue());
			}

			// orderId
			ArrayList list_orderId = res.getNodes("Response.ConfimOrderRsp.orderId");
			if (list_orderId != null && list_orderId.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_orderId.get(0);
				info.setText4(rspNode.getValue());
			}

			// status
			ArrayList list_status = res.getNodes("Response.ConfimOrderRsp.status");
			if (list_status != null && list_status.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_status.get(0);
				info.setText5(rspNode.getValue());
			}

			// receiverType
			ArrayList list_receiverType = res.getNodes("Response.ConfimOrderRsp.receiverType");
			if (list_receiverType != null && list_receiverType.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_receiverType.get(0);
				// Order-level delivery and fee fields go to slots 16 through 21, leaving slots 6
				// through 15 for the RecepterInfo children read below.
				info.setText16(rspNode.getValue());
			}

			// sendType
			ArrayList list_sendType = res.getNodes("Response.ConfimOrderRsp.sendType");
			if (list_sendType != null && list_sendType.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_sendType.get(0);
				info.setText17(rspNode.getValue());
			}

			// deliverFee
			ArrayList list_deliverFee = res.getNodes("Response.ConfimOrderRsp.deliverFee");
			if (list_deliverFee != null && list_deliverFee.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_deliverFee.get(0);
				info.setText18(rspNode.getValue());
			}

			// isNeedReceipt
			ArrayList list_isNeedReceipt = res.getNodes("Response.ConfimOrderRsp.isNeedReceipt");
			if (list_isNeedReceipt != null && list_isNeedReceipt.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_isNeedReceipt.get(0);
				info.setText19(rspNode.getValue());
			}

			// receiptName
			ArrayList list_receiptName = res.getNodes("Response.ConfimOrderRsp.receiptName");
			if (list_receiptName != null && list_receiptName.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_receiptName.get(0);
				info.setText20(rspNode.getValue());
			}

			// totalFee
			ArrayList list_totalFee = res.getNodes("Response.ConfimOrderRsp.totalFee");
			if (list_totalFee != null && list_totalFee.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_totalFee.get(0);
				info.setText21(rspNode.getValue());
			}

			// name
			ArrayList list_name = res.getNodes("Response.ConfimOrderRsp.RecepterInfo.name");
			// Receiver details sit one level deeper under RecepterInfo, and each path is looked up
			// from the response root, not from a RecepterInfo node already found.
			if (list_name != null && list_name.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_name.get(0);
				info.setText6(rspNode.getValue());
			}

			// phone
			ArrayList list_phone = res.getNodes("Response.ConfimOrderRsp.RecepterInfo.phone");
			if (list_phone != null && list_phone.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_phone.get(0);
				info.setText7(rspNode.getValue());
			}

			// provinceId
			ArrayList list_provinceId = res.getNodes("Response.ConfimOrderRsp.RecepterInfo.provinceId");
			if (list_provinceId != null && list_provinceId.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_provinceId.get(0);
				info.setText8(rspNode.getValue());
			}

			// provinceName
			ArrayList list_provinceName = res.getNodes("Response.ConfimOrderRsp.RecepterInfo.provinceName");
			if (list_provinceName != null && list_provinceName.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_provinceName.get(0);
				info.setText9(rspNode.getValue());
			}

			// cityId
			ArrayList list_cityId = res.getNodes("Response.ConfimOrderRsp.RecepterInfo.cityId");
			if (list_cityId != null && list_cityId.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_cityId.get(0);
				info.setText10(rspNode.getValue());
			}

			// cityName
			ArrayList list_cityName = res.getNodes("Response.ConfimOrderRsp.RecepterInfo.cityName");
			if (list_cityName != null && list_cityName.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_cityName.get(0);
				info.setText11(rspNode.getValue());
			}

			// areaId
			ArrayList list_areaId = res.getNodes("Response.ConfimOrderRsp.RecepterInfo.areaId");
			if (list_areaId != null && list_areaId.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_areaId.get(0);
				info.setText12(rspNode.getValue());
			}

			// areaName
			ArrayList list_areaName = res.getNodes("Response.ConfimOrderRsp.RecepterInfo.areaName");
			if (list_areaName != null && list_areaName.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_areaName.get(0);
				info.setText13(rspNode.getValue());
			}

			// zipCode
			ArrayList list_zipCode = res.getNodes("Response.ConfimOrderRsp.RecepterInfo.zipCode");
			if (list_zipCode != null && list_zipCode.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_zipCode.get(0);
				// zipCode goes to slot 15 and address to slot 14, the reverse of the order they
				// are read in, so slot 14 holds the address.
				info.setText15(rspNode.getValue());
			}

			// address
			ArrayList list_address = res.getNodes("Response.ConfimOrderRsp.RecepterInfo.address");
			if (list_address != null && list_address.size() > 0) {
				ResponseNode rspNode = (ResponseNode) list_address.get(0);
				info.setText14(rspNode.getValue());
			}

		} catch (Exception e) {
			e.printStackTrace();
			return info;
		}

		return info;
	}

	public ArrayList parseCardContents(ServerResponse res) {
		// Stays null unless a CardContentList node exists, so a response without one yields null.
		// A list that yields no usable CardContent gives an empty list instead.
		ArrayList result = null;

		if (res == null) {
			return null;
		}

		try {
			ArrayList cardContentList = res.getNodes("Response.ConfimOrderRsp.CardContentList");
			if (cardContentList != null && cardContentList.size() > 0) {
				result = new ArrayList();

				// Card entries are fetched by their full path from the root, not as children of
				// the list node found above.
				ArrayList list_content = res.getNodes("Response.ConfimOrderRsp.CardContentList.CardContent");
				// With no CardContent nodes the loop is skipped, and the result stays an empty
				// list.
				if (list_content != null && list_content.size() > 0)
					for (int i = 0; i < list_content.size(); i++) {
						CardContent content = new CardContent();

						ResponseNode rspNode = (ResponseNode) list_content.get(i);
						ResponseNode valueNode;
						ArrayList temp;

						// singlePrice
						temp = rspNode.getChildren("singlePrice");
						// Each child is taken without a check. If any card lacks singlePrice,
						// count or contentName, get(0) fails and the catch returns null for the
						// whole list, dropping cards already parsed.
						valueNode = (ResponseNode) temp.get(0);
						content.setSinglePrice(valueNode.getValue());

						// count
						temp = rspNode.getChildren("count");
						valueNode = (ResponseNode) temp.get(0);
						// count must be a decimal integer: "3" becomes 3, while "3a" throws
						// NumberFormatException and turns the whole result into null.
						content.setCount(Integer.parseInt(valueNode.getValue()));

						// contentName
						temp = rspNode.getChildren("contentName");
						valueNode = (ResponseNode) temp.get(0);
						content.setContentName(valueNode.getValue());

						// Cards whose contentName value is null are skipped without error; the
						// rest keep the order in which getNodes returned their nodes.
						if (content.getContentName() != null) {
							result.add(content);
						}
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure here throws away the partial list, unlike parseConfirmOrder, which returns
			// what it had already filled.
			return null;
		}

		return result;
	}
}
