/*
 * Holds a contact row: table id, name, a status number starting at 1, and selected and replied
 * flags.
 */
package com.rq.invitation.wedding.entity;

public class ContactTableInfo {
	public int tableId;
	public String name;
	// 存储联系人的状态
	public int number = 1;
	public boolean isSelected;
	// 判断发送的信息是否得到回复
	public boolean isReply;
}
