/*
 * States of the multipart parser, cycled boundary, then headers, then data, then back.
 */
package com.renvilia.reader.midlayer;

enum BlockItem {
	PARSE_BOUNDARY, //每一段mime的内容片断 其分块和切割都是由boundary确定的
	PARSE_HEADS, // 文件的头部声明代码块
	PARSE_DATA; // 文件的数据体代码块
}
