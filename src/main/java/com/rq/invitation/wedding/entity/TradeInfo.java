/*
 * A Serializable set of three strings: a mobile number, a URL and a weibo URL.
 */
package com.rq.invitation.wedding.entity;

import java.io.Serializable;

public class TradeInfo implements Serializable{
	public String tradeMobile;
	public String tradeUrl;
	public String weiboUrl;
}
