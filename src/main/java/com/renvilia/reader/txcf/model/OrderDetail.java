/*
 * Carries one order's fields, lists and flags through plain getters and setters, with raw
 * ArrayLists and the nested PayParams and LatestChapter objects kept by reference. The eleven
 * getters at the end let the same object serve as a parsed content info. Each of them reads an
 * order field under a content name: setOrderId also sets what getDownloadFlag returns, and
 * setCardList sets what getBlocks returns. Code that fills an OrderDetail for one role also sets
 * the values the other role reads from the same fields.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class OrderDetail {
	/**
	 * Also returned by getDownloadFlag when the object is used as content info.
	 */
	private String orderId;

	/**
	 * Also returned as the content id by getContentId.
	 */
	private String msisdn;

	/**
	 * Whole-number amount with no unit fixed in this class; it is 0 until setAmount is called.
	 */
	private int amount;

	/**
	 * Also returned as the paper book id by getPaperBookId.
	 */
	private String description;

	private String title;

	private String productName;

	private String subTitle;

	private String orderTime;

	private String cpName;

	/**
	 * Display text kept apart from the int status field; no setter updates one from the other, so
	 * they can disagree.
	 */
	private String statusText;

	/**
	 * Independent of refund; no setter checks that the paid and refund flags fit together.
	 */
	private boolean paid;

	private boolean refund;

	private String pushUrl;

	/**
	 * The only long field; it has no link to the string time fields such as orderTime or
	 * expireTime.
	 */
	private long timestamp;

	private PayParams payment;

	private ArrayList items;

	/**
	 * Typed as LatestChapter; setReceiver stores the given object itself, so changes made to it
	 * later show through getReceiver.
	 */
	private LatestChapter receiver;

	private int count;

	/**
	 * Also returned by getBlocks, so card data and content blocks share this list.
	 */
	private ArrayList cardList;

	private ArrayList giftList;

	private ArrayList couponList;

	private ArrayList cardItems;

	private String imageUrl;

	/**
	 * Also returned as the user mark by getUserMark.
	 */
	private String note;

	/**
	 * Also returned as the share URL by getShareUrl.
	 */
	private String remark;

	private boolean selected;

	private String iconUrl;

	private String summary;

	private int status;

	/**
	 * Also returned as the content mark by getContentMark.
	 */
	private String refundCode;

	private String cpCode;

	private String deliveryNo;

	private int serviceType;

	private String payMessage;

	private String payUrl;

	/**
	 * Also returned as the charge description by getChargeDesc.
	 */
	private String serviceCode;

	/**
	 * Separate from channelId, so setChannel does not change what getBookName returns.
	 */
	private String channel;

	private String expireDate;

	private String expireTime;

	private String lastTime;

	private String endTime;

	/**
	 * The position and paging counters start at 0, and no setter checks their range, so a
	 * pageIndex larger than pageCount is stored as given.
	 */
	private int sortIndex;

	private int seq;

	private int total;

	private int pageIndex;

	private int pageCount;

	private int rank;

	/**
	 * Also returned as the book name by getBookName.
	 */
	private String channelId;

	private int score;

	private int level;

	/**
	 * Also returned as the author id by getAuthorId.
	 */
	private String productId;

	private String bizName;

	private String bizId;

	private ArrayList tagList;

	private boolean visible;

	private boolean delivered;

	private boolean enabled;

	/**
	 * Also returned by isDownloadable.
	 */
	private boolean signed;

	private boolean blocked;

	/**
	 * After construction every field keeps its Java default, null for strings, lists and objects,
	 * 0 for numbers and false for flags, so each list getter returns null until its setter runs.
	 */
	public OrderDetail() {
		super();
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setDeliveryNo(String deliveryno) {
		deliveryNo = deliveryno;
	}

	public String getProductName() {
		return productName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isPaid() {
		return paid;
	}

	public boolean isRefund() {
		return refund;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList getItems() {
		return items;
	}

	public LatestChapter getReceiver() {
		return receiver;
	}

	public int getCount() {
		return count;
	}

	public ArrayList getCardList() {
		return cardList;
	}

	public ArrayList getCardItems() {
		return cardItems;
	}

	public ArrayList getGiftList() {
		return giftList;
	}

	public ArrayList getCouponList() {
		return couponList;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getNote() {
		return note;
	}

	public int getStatus() {
		return status;
	}

	public String getRefundCode() {
		return refundCode;
	}

	public String getCpCode() {
		return cpCode;
	}

	public String getDeliveryNo() {
		return deliveryNo;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getTitle() {
		return title;
	}

	public String getStatusText() {
		return statusText;
	}

	public String getRemark() {
		return remark;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setReceiver(LatestChapter receiver) {
		this.receiver = receiver;
	}

	public void setPayment(PayParams payment) {
		this.payment = payment;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public void setTagList(ArrayList tagList) {
		this.tagList = tagList;
	}

	public void setDelivered(boolean delivered) {
		this.delivered = delivered;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setPayMessage(String payMessage) {
		this.payMessage = payMessage;
	}

	/**
	 * Keeps the caller's list object, so later edits to that list show through getItems.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}

	/**
	 * Also changes what isDownloadable returns.
	 */
	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public boolean isDelivered() {
		return delivered;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCardList(ArrayList cardList) {
		this.cardList = cardList;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public String getPayMessage() {
		return payMessage;
	}

	public void setCardItems(ArrayList cardItems) {
		this.cardItems = cardItems;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public ArrayList getTagList() {
		return tagList;
	}

	public void setGiftList(ArrayList giftList) {
		this.giftList = giftList;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getAmount() {
		return amount;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setCouponList(ArrayList couponList) {
		this.couponList = couponList;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public String getChannel() {
		return channel;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public void setRefund(boolean refund) {
		this.refund = refund;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setBizName(String bizName) {
		this.bizName = bizName;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getProductId() {
		return productId;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getBizId() {
		return bizId;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getBizName() {
		return bizName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public int getTotal() {
		return total;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSigned() {
		return signed;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isBlocked() {
		return blocked;
	}

	/**
	 * Also changes what getDownloadFlag returns.
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	public void setRefundCode(String refundCode) {
		this.refundCode = refundCode;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpCode(String cpCode) {
		this.cpCode = cpCode;
	}

	// The book-abstract screens read a parsed content info under these names;
	// ContentInfoParser.parseContentInfo stores each element in the field returned.
	public String getContentId() {
		// Returns whatever setMsisdn last stored, so a content id and a phone number cannot both
		// be held at once.
		return msisdn;
	}

	public String getBookName() {
		return channelId;
	}

	public String getAuthorId() {
		return productId;
	}

	public String getUserMark() {
		return note;
	}

	public String getContentMark() {
		return refundCode;
	}

	public String getShareUrl() {
		return remark;
	}

	public boolean isDownloadable() {
		// Returns false until setSigned(true) is called, because signed starts false.
		return signed;
	}

	public String getChargeDesc() {
		return serviceCode;
	}

	public String getPaperBookId() {
		return description;
	}

	public String getDownloadFlag() {
		// Returns the orderId string, which stays null until setOrderId is called.
		return orderId;
	}

	public ArrayList getBlocks() {
		// Returns the cardList reference itself, which stays null until setCardList is called.
		return cardList;
	}
}
