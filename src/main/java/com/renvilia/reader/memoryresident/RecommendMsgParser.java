/*
 * Parses the remote service's replies and keeps a short history of recommendation messages already
 * stored. parseMustUpdate reads the upgrade flag from the authentication reply. pickRecommend
 * parses the message list into msgArray and a priority-ordered index list, orderInfo. It then
 * loads the IDs already stored in the pushinf table and returns the highest-priority message not
 * yet stored, saving it through saveRecommend. orderInfo, msgArray and shownIds carry state
 * between calls and are cleared after a completed save. The database is opened and closed around
 * each access.
 */
package com.renvilia.reader.memoryresident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvilia.reader.data.ReaderOpenHelper;
import com.renvilia.reader.service.aidl.BlockParcel;
import com.renvilia.reader.service.util.GsonUtil;
import com.renvilia.reader.service.util.NLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendMsgParser {

	private ArrayList orderInfo;
	private JSONArray msgArray;
	private String logTag = "ReaderMemoryAlwaysJSONParser";
	private ReaderOpenHelper dbHelper;
	private SQLiteDatabase db;
	private int max_size = 7;
	private ArrayList shownIds;

	/**
	 * 获取是否有应用更新: 0 无更新; 1 mustUpdate为true; 2 mustUpdate为false
	 * 
	 * @param blockParcel
	 * @return 更新状态
	 */
	public int parseMustUpdate(BlockParcel blockParcel) {
		// The result is 1 for "true" and 2 for "false". It is 0 when ClientInfo is missing, when
		// mustUpdate holds any other string, or when reading the JSON fails.
		int state = 0;
		JSONObject clientInfo;
		try {
			clientInfo = (JSONObject) GsonUtil.getJsonValue(
							blockParcel.getData(),
							"Response.Authenticate4Rsp.ClientInfo");
			if (clientInfo != null) {
				String stringValue = clientInfo.getString("mustUpdate");
				if (stringValue.equals("true")) {
					state = 1;// 强制升级
				} else if (stringValue.equals("false")) {
					state = 2; // 可以不升级
				}
			}
		} catch (JSONException e) {
			return state;
		}
		return state;
	}

	/**
	 * 按优先级选出一条未展示过的推荐消息并保存，没有时返回null
	 */
	public JSONObject pickRecommend(Context context, String resp,
			boolean isReUseLast) {
		JSONObject data = null;
		// Reuse mode walks the previous parse again and skips only the ID in the last entry of
		// shownIds. Because a completed save clears orderInfo and msgArray, this branch returns
		// null after such a save until a new list is parsed.
		if (isReUseLast) {
			if (orderInfo != null) {
				if (this.msgArray != null) {
					for (int index = 0; index < this.msgArray.length(); index++) {
						// Each orderInfo entry maps a rank to a position in msgArray.
						// parseRecommendList only reports success when orderInfo.size() equals
						// msgArray.length().
						int position = (Integer) ((Hashtable) orderInfo.get(index)).get(
								"position");
						// position
						// 描述：意味着传入消息列表中的哪一条消息
						try {
							data = this.msgArray.getJSONObject(position);
							String id = data.opt("recommendMsgId").toString();
							if (id != null) {
								if (!id.equals(shownIds.get(shownIds.size() - 1))) {
									saveRecommend(context, data);
									return data;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			boolean parseSuccess = false;
			this.msgArray = null;
			orderInfo = null;
			if (this.msgArray == null) {
				parseSuccess = parseRecommendList(resp);
				NLog.info(logTag, "getRemmendMsgList : "
						+ parseSuccess);
			}

			if (!parseSuccess) {
				return null;
			}
			// shownIds is null when pushinf is empty, and containsId treats null as containing
			// nothing, so every message is then eligible.
			shownIds = loadPushIds(context);
			// orderInfo is sorted by descending priority, so the first message whose ID is not
			// already stored is the one returned.
			for (int i = 0; i < orderInfo.size(); i++) {
				int position = (Integer) ((Hashtable) orderInfo.get(i)).get("position");
				// position 描述：意味着传入消息列表中的哪一条消息
				NLog.info(logTag, "position : " + position
						+ "   priority : "
						+ ((Hashtable) orderInfo.get(i)).get("priority"));
				try {
					data = this.msgArray.getJSONObject(position);
					String recommendMsgId = data.opt("recommendMsgId")
							.toString();
					if (!containsId(recommendMsgId, shownIds)) {
						saveRecommend(context, data);
						return data;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public boolean saveRecommend(Context context, JSONObject data) {
		if (shownIds != null) {
			// When the history already holds max_size IDs, the row at offset 0 of an unordered
			// select is deleted before the insert.
			if (shownIds.size() == max_size) {
				if (dbHelper == null) {
					dbHelper = new ReaderOpenHelper(context);
				}
				if (db == null) {
					db = dbHelper.getWritableDatabase();
				} else if (!db.isOpen()) {
					db = dbHelper.getWritableDatabase();
				}
				db.execSQL("delete from pushinf where _id = (select _id from pushinf limit 1 offset 0 )");
			}
		}

		// optString yields an empty string for a missing key, never null, so every check below
		// passes and missing fields are stored as empty strings.
		String recommendMsgId = data.optString("recommendMsgId");
		String recommendTitile = data.optString("recommendTitile");
		String recommendDesc = data.optString("recommendDesc");
		String recommendType = data.optString("recommendType");
		String contentType = data.optString("contentType");
		String uesurl = data.optString("uesurl");
		String contentId = data.optString("contentId");
		String recommendMsgPriority = data.optString("recommendMsgPriority");
		String recommendTerminalNodeId = data.optString("recommendTerminalNodeId");

		/* 获取当前时间 */
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR) - 1900;
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR);
		int minute = calendar.get(Calendar.MINUTE);

		/* 把参数设为当前默认参数 */
		ContentValues values = new ContentValues();
		// The date is built by concatenating unpadded numbers, with a zero-based MONTH and the
		// 12-hour HOUR field. For example, the parts 124, 0, 5, 9 and 7 give "1240597".
		values.put("date", "" + year + month + day + hour
				+ minute);
		if (recommendMsgId != null) {
			values.put("recommend_msg_id", recommendMsgId);
		}
		if (recommendTitile != null) {
			values.put("recommend_titile", recommendTitile);
		}
		if (recommendDesc != null) {
			values.put("recommend_desc", recommendDesc);
		}
		if (recommendType != null) {
			values.put("recommend_type", recommendType);
		}
		if (contentType != null) {
			values.put("content_type", contentType);
		}
		if (uesurl != null) {
			values.put("ues_url", uesurl);
		}
		if (contentId != null) {
			values.put("content_id", contentId);
		}
		if (recommendMsgPriority != null) {
			values.put("recommend_msg_priority",
					recommendMsgPriority);
		}
		if (recommendTerminalNodeId != null) {
			values.put("recommend_terminal_node_id",
					recommendTerminalNodeId);
		}

		try {
			if (dbHelper == null) {
				dbHelper = new ReaderOpenHelper(context);
			}
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			// The insert runs in a transaction that the finally block ends. The database and
			// helper are then closed, so the next access has to reopen them.
			db.beginTransaction();
			db.insert("pushinf", null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		// After a completed insert, the cached parse and history are cleared, so the next
		// pickRecommend must start from a new reply.
		orderInfo = null;
		shownIds = null;
		msgArray = null;
		return false;
	}

	public ArrayList loadPushIds(Context context) {
		ArrayList data = new ArrayList();
		if (dbHelper == null) {
			dbHelper = new ReaderOpenHelper(context);
		}
		if (db == null || !db.isOpen()) {
			db = dbHelper.getReadableDatabase();
		}
		Cursor cursor = null;
		try {
			db.beginTransaction();
			cursor = db.rawQuery("select recommend_msg_id from pushinf", null);
			if (cursor != null) {
				// An empty table returns null rather than an empty list, while the finally block
				// still ends the transaction and closes everything.
				if (cursor.getCount() == 0) {
					data = null;
					return data;
				} else {
					while (cursor.moveToNext()) {
						data.add(cursor
								.getString(cursor
										.getColumnIndex("recommend_msg_id")));
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return data;
	}

	/**
	 * This is a linear scan calling id.equals, so id must be non-null; a null list counts as not
	 * found.
	 */
	public boolean containsId(String id, List list) {
		if (list != null) {
			for (int index = 0; index < list.size(); index++) {
				if (id.equals(list.get(index))) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;

	}

	public boolean parseRecommendList(String jsonStr) {
		if (orderInfo == null) {
			orderInfo = new ArrayList();
		}
		try {
			JSONObject msgObject = new JSONObject(jsonStr);
			// The expected shape is GetRecommendMsgRsp.remmendMsgList.remmendMsg, which may be an
			// array or a single object. A single object is placed into a one-element array.
			JSONObject data = msgObject.getJSONObject("GetRecommendMsgRsp");
			data = data.getJSONObject("remmendMsgList");
			JSONArray array = data.optJSONArray("remmendMsg");
			msgArray = new JSONArray();
			if (array != null) {
				msgArray = array;
			} else {
				data = msgObject.getJSONObject("GetRecommendMsgRsp");
				data = data.getJSONObject("remmendMsgList");
				JSONObject object = data.optJSONObject("remmendMsg");
				msgArray.put(0, object);
			}
			for (int i = 0; i < msgArray.length(); i++) {
				Hashtable curInfo = new Hashtable();
				curInfo.put("position", i);
				String priority = (String) msgArray.getJSONObject(i).opt(
						"recommendMsgPriority");
				// Messages without a priority get -1 and are appended, so they stay last in
				// arrival order.
				if (priority == null) {
					curInfo.put("priority", -1);
					orderInfo.add(curInfo); // 没有优先级的最后添加
				} else {
					int curPriority = Integer.parseInt(priority);
					curInfo.put("priority", curPriority);
					if (orderInfo.size() == 0) {
						orderInfo.add(curInfo);
						continue;
					}
					// This is an insertion sort: each entry goes before the first entry with a
					// lower priority, which keeps equal priorities in arrival order. For example,
					// priorities 2, 5, 2 and none give the position order 1, 0, 2, 3.
					boolean notInserted = true;
					for (int index = 0; index < orderInfo.size() && notInserted; index++) {
						if ((Integer) ((Hashtable) orderInfo.get(index)).get("priority") < curPriority) {
							orderInfo.add(index, curInfo);
							notInserted = false;
						}
					}
					if (notInserted) {
						orderInfo.add(curInfo);
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			NLog.info(logTag,
					"getRemmendMsgList Exception");
			return false;
		}
		// Each element adds exactly one entry, so the sizes differ only if orderInfo already held
		// entries before this call.
		if (orderInfo.size() != msgArray.length()) {
			NLog.info(logTag,
					"getRemmendMsgList orderInf.size() != msgList.length()");
			return false;
		}
		return true;
	}

}
