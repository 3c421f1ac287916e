package com.renvilia.reader.midlayer;

/**
 * 命令码定义
 */
public enum CommandType {
	/**
	 * Lower sentinel, never a real command; isValidCommand rejects it and everything at or below
	 * it by ordinal, so it must stay the first constant.
	 */
	CM_MINCOMMAND,

	/* HTTP协议层接口定义 */
	/** 注册帐号请求 */
	CM_POSTREQUEST_REGISTER,
	/** 认证信息更新请求 */
	CM_POSTREQUEST_AUTHENTICATE,
	/** 注销请求 */
	CM_GETREQUEST_QUIT,
	/** 检查更新请求 */
	CM_GETREQUEST_CHECK_UPDATE,
	/** 获取登陆页面请求 */
	CM_GETREQUEST_GET_LOGINPAGE,
	/** 认证信息更新请求(帐号) */
	CM_POSTREQUEST_AUTHENTICATE2,

	/* HTTP协议层接口定义(帐号) */
	/** 获取欢迎信息请求(帐号) */
	CM_GETREQUEST_GET_CLIENTWELCOMEINFO,
	/** 获取用户信息请求(帐号) */
	CM_GETREQUEST_GET_USERINFO,
	/** 修改用户信息请求(帐号) */
	CM_POSTREQUEST_MODIFY_USERINFO,
	/** 获取指定好友信息请求(帐号) */
	CM_GETREQUEST_GET_FRIENDINFO,
	/** 添加好友请求(帐号) */
	CM_GETREQUEST_ADD_FRIENDINFO,
	/** 删除好友请求(帐号) */
	CM_GETREQUEST_DELETE_FRIEND,
	/** 获取好友列表请求(帐号) */
	CM_GETREQUEST_GET_FRIENDLIST,
	/** 获取待确认好友列表请求(帐号) */
	CM_GETREQUEST_GET_UNCONFIRMFRIENDLIST,
	/** 删除绑定手机请求(帐号) */
	CM_GETREQUEST_UNBIND_HANDSET,
	/** 兑换请求(帐号) */
	CM_POSTREQUEST_EXCHANGE,
	/** 获取兑换清单请求(帐号) */
	CM_POSTREQUEST_GET_DESCRIPTIONS,

	/* HTTP协议层接口定义(内容) */
	/** 获取书籍分类列表请求(内容) */
	CM_GETREQUEST_GET_CATALOGLIST,
	/** 获取指定分类信息请求(内容) */
	CM_GETREQUEST_GET_CATALOGINFO,
	/** 获取指定分类品种列表请求(内容) */
	CM_GETREQUEST_GET_BREEDLIST_BYCLASSCODE,

	/* HTTP协议层接口定义(首页) */
	/** 获取首页内容请求 */
	CM_GETREQUEST_GET_CLIENTWELCOMEINFO3,

	/* HTTP协议层接口定义(搜索，排行等) */
	/** 获取内容区块请求 */
	CM_GETREQUEST_GET_BLOCKCONTENT,
	/** 获取指定分类内容列表请求 */
	CM_GETREQUEST_GET_CATALOGCONTENT,
	/** 获取榜单类别列表请求 */
	CM_GETREQUEST_GET_RANKTYPE,
	/** 获取指定分类榜单请求 */
	CM_GETREQUEST_GET_CATALOGRANK,
	/** 获取排行榜请求 */
	CM_GETREQUEST_GET_SPECIFIEDRANK,

	/* HTTP协议层接口定义(内容详情) */
	/** 获取内容信息(单行本) */
	CM_GETREQUEST_GET_CONTENTINFO,
	/** 获取内容信息(连载) */
	CM_GETREQUEST_GET_SERIALCONTENTINFO,
	/** 获取章节列表请求 */
	CM_GETREQUEST_GET_CHAPTERLIST,
	/** 获取章节信息(单行本) */
	CM_GETREQEUST_GET_CHAPTERINFO,
	/** 获取章节图片请求 */
	CM_POSTREQUEST_GET_CHAPTERIMAGE,
	/** 获取书作者信息请求 */
	CM_GETREQUEST_GET_AUTHORINFO,
	/** 获取热门搜索信息 */
	CM_GETREQUEST_GET_HOTSEARCHINFO,
	/** 获取图书资源信息 */
	CM_GETREQUEST_GET_RESOURCES,
	/** 获取资讯信息 */
	CM_GETREQUEST_GET_NEWSINFO,
	/** 获取章节信息(连载) */
	CM_GETREQUEST_GET_CHAPTERINFO2,
	/** 下载请求(HTTP GET方式) */
	CM_GETREQUEST_DOWNLOAD_CONTENT,
	/** 搜索内容请求 */
	CM_POSTREQUEST_SEARCH_CONTENT,

	/* HTTP协议层接口定义(书签) */
	/** 添加书签(用户) */
	CM_POSTREQUEST_ADD_USERBOOKMARK,
	/** 添加书签(系统) */
	CM_POSTREQUEST_ADD_SYSTEMBOOKMARK,
	/** 删除书签 */
	CM_GETREQUEST_DELETE_BOOKMARK,
	/** 删除所有系统书签 */
	CM_GETREQUEST_DELETE_ALLSYSTEMBOOKMARK,
	/** 删除所有用户书签 */
	CM_GETREQUEST_DELETE_ALLUSERBOOKMARK,
	/** 删除内容书签 */
	CM_GETREQUEST_DELDETE_CONTENTBOOKMARK,
	/** 获取用户书签 */
	CM_GETREQUEST_GET_USERBOOKMARK,
	/** 获取系统书签 */
	CM_GETREQUEST_GET_SYSTEMBOOKMARK,
	/** 获取内容书签 */
	CM_GETREQUEST_GET_CONTENTBOOKMARK,

	/* HTTP协议层接口定义(藏书) */
	/** 获取藏书 */
	CM_GETREQUEST_GET_FAVORITE,
	/** 添加藏书 */
	CM_GETREQUEST_ADD_FAVORITE,
	/** 删除藏书 */
	CM_GETREQUEST_DELETE_FAVORITE,
	/** 删除所有藏书 */
	CM_GETREQUEST_DELETE_ALLFAVORITE,
	/** 更新 */
	CM_GETREQUEST_BOOKUPDATE,
	/** 取消更新 */
	CM_GETREQUEST_UNBOOKUPDATE,

	/* HTTP协议层接口定义(内容订购) */
	/** 获取内容订购产品信息 */
	CM_GETREQUEST_GET_CONTENTPRODUCTINFO,
	/** 内容订购 */
	CM_GETREQUEST_SUBSCRIBE_CONTENT,
	/** 目录订购 */
	CM_GETREQUEST_SUBSCRIBE_CATALOG,
	/** 退定目录 */
	CM_GETREQUEST_UNSUBSCRIBE_CATALOG,
	/** 获取订购列表 */
	CM_GETREQUEST_GET_SUBSCRIPTIONLIST,
	/** 获取消费记录 */
	CM_GETREQUEST_GET_CONSUMEHISTORYLIST,
	/** 获取目录订购列表 */
	CM_GETREQUEST_GET_CATALOGSUBSCRIPTIONLIST,

	/* HTTP协议层接口定义(消息) */
	/** 获取资讯消息 */
	CM_GETREQUEST_GET_MESSAGE,
	/** 发送消息 */
	CM_POSTREQUEST_SEND_MESSAGE,
	/** 删除消息 */
	CM_POSTREQUEST_DELETE_MESSAGE,

	/* HTTP协议层接口定义(评论) */
	/** 获取评论 */
	CM_GETREQUEST_GET_COMMENT,
	/** 增加评论 */
	CM_POSTREQUEST_SUBMIT_COMMENT,
	/** 投票 */
	CM_GETREQUEST_SUBMIT_VOTE,

	/* HTTP协议层接口定义(推荐等) */
	/** 推荐内容 */
	CM_POSTREQUEST_RECOMMENDED_CONTENT,
	/** 推荐服务 */
	CM_POSTREQUEST_RECOMMENDED_SERVICE,
	/** 反馈信息 */
	CM_POSTREQUEST_FEEDBACK,
	/** 评论投票 */
	CM_GETREQUEST_SUBMIT_COMMENTVOTE,

	/* HTTP协议层接口定义(上传信息) */
	/** 上传阅读记录 */
	CM_POSTREQUEST_UPLOAD_READRECORD,
	/** 上传客户端日志 */
	CM_POSTREQUEST_UPLOAD_CLIENTLOG,

	/** 绑定手机帐号 */
	CM_POSTREQUEST_BIND_HANDSET,
	/** 帐号登陆鉴权 */
	CM_POSTREQUEST_AUTHENTICATE_HANDSET,
	/** 获取短信验证码 */
	CM_POSTREQUEST_GET_SMSVERIFYCODE,
	/** 修改密码 */
	CM_POSTREQUEST_MODIFY_HANDSETPASSWORD,
	/** 阅读信息 */
	CM_GETREQUEST_READ_MESSAGE,
	/** 删除所有信息 */
	CM_GETREQUEST_DELETE_ALLMESSAGE,

	/* XML解析 */
	CM_GETREQUEST_XMLBUILDER,
	/**
	 * These and the constants after it are ordered only by declaration; validity depends on
	 * ordinal position, so a new command belongs anywhere strictly between CM_MINCOMMAND and
	 * CM_MAXCOMMAND.
	 */
	CM_GETREQUEST_XMLPARSER,

	/* Database */
	/** 保存到数据库 */
	CM_GETREQUEST_SAVETO_DATABASE,
	/** 查询数据库里指定类型信息 */
	CM_GETREQUEST_READFROM_DATABASE,
	/** 查询数据库里指定类型信息 */
	CM_GETREQUEST_SEARCHIN_DATABASE,

	/* LocalStorage */
	/** 新内容写入文件 */
	CM_GETREQUEST_SAVETO_LOCALFILE,
	/** 本地内容通过id读取 */
	CM_GETREQUEST_READFROM_LOCALFILE,

	/* New Interface */
	/** 获得结果List */
	CM_GETREQUEST_GET_RESULT,

	/* Static Download */
	CM_GET_DOWNLOAD,

	/* 新下载接口 */
	CM_DOWNLOAD_START, CM_DOWNLOAD_PAUSE, CM_DOWNLOAD_RESUME, CM_DOWNLOAD_STOP, CM_DOWNLOAD_DELETE, CM_DOWNLOAD_PAUSEALL, CM_DOWNLOAD_DELETEALL, CM_DOWNLOAD_CONTINUE,

	/**
	 * Upper sentinel, never a real command; it must stay the last constant or commands declared
	 * after it would count as invalid.
	 */
	CM_MAXCOMMAND;
	// 判断命令码的有效性
	public static boolean isValidCommand(CommandType command) {
		// compareTo on an enum compares ordinals, so only values strictly between the two
		// sentinels pass. A null argument throws NullPointerException rather than returning false.
		return command.compareTo(CM_MINCOMMAND) <= 0 || command.compareTo(CM_MAXCOMMAND) >= 0 ? false : true;
	}
}
