/*
 * Serializable message record passed between components as an Intent extra.
 */
package com.fenrenix.push.service.pb;

import java.io.Serializable;

/**
 * 应用侧的消息，由PushUtil.toMsg从Pb.Msg生成
 */
public class Msg implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	/** 创建时间 */
	public long ct;
	/** Pb.Msg.Type的编号 */
	public int tp;
	/** 内容，UTF-8文本 */
	public String d;
}
