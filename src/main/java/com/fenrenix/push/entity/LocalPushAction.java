/*
 * Names the screen a local notification opens; sendMessage stores it in the message data under the
 * "action" key.
 */
package com.fenrenix.push.entity;

/**
 * 本地消息点击后打开的界面，名称为uploadScreens时给出的名称
 */
public class LocalPushAction {

	public final String screen;

	public LocalPushAction(String screen) {
		this.screen = screen;
	}
}
