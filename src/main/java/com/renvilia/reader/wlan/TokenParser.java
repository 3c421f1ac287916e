/*
 * Pulls the token out of a parsed server response: the text of the first "token" child under the
 * first Response.GetTokenRsp node.
 */
package com.renvilia.reader.wlan;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class TokenParser {

	public String getToken(ServerResponse serverResponse) {
		// The result is an empty string, not null, when the response is null, when a node or child
		// is missing, or when the lookup throws.
		String token = "";
		if (serverResponse != null) {
			try {
				ArrayList list = serverResponse
						.getList("Response.GetTokenRsp");
				if (list != null && list.size() > 0) {
					ArrayList tokens = ((ResponseNode) list.get(0))
							.getChildren("token");
					if (tokens != null && tokens.size() > 0) {
						token = ((ResponseNode) tokens.get(0)).getText();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return token;
	}
}
