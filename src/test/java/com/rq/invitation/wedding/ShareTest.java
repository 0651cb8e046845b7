package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.SendShareActivity;
import com.rq.invitation.wedding.controller.SinaActivity;
import com.rq.invitation.wedding.controller.TencentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 16: share an invitation's address on Sina Weibo, Tencent Weibo and WeChat (their stand-ins). */
@RunWith(WeddingRunner.class)
public class ShareTest {

	@Test
	public void shareOnSinaTencentAndWeChat() {
		Phone.server().store.clear();
		Phone phone = new Phone();
		// what InviBrowseActivity leaves for its share menu
		String url = "http://127.0.0.1/w/12345678?id=1";
		Session.setAttribute("weburl", url);

		phone.open(new Intent(phone.app, SinaActivity.class));
		assertEquals(url, phone.text("sina_edit"));
		assertEquals(String.valueOf(140 - url.length() / 2), phone.text("sina_text"));
		phone.click("sina_send");
		assertEquals("分享成功!", phone.toast());
		assertEquals("", phone.path());
		assertNotNull(SharedDateBase.getAccessToken(phone.app).getToken());

		// Tencent: signed in first (the authorize page keeps what ShareUtil reads), then posted
		phone.open(new Intent(phone.app, TencentActivity.class));
		phone.click("tencent_send");
		assertEquals("OAuthV2AuthorizeWebView", phone.path());
		phone.button(0);
		assertEquals("授权成功~", phone.toast());
		assertEquals("2.a", SharedDateBase.getUid("version"));
		phone.click("tencent_send");
		assertEquals("", phone.path());

		// WeChat, from the screen after a send
		phone.open(new Intent(phone.app, SendShareActivity.class).putExtra("extra_weburl", url));
		phone.click("send_share_weixin");
		assertNotNull(((App) phone.app).api);
		phone.click("send_share_enter");
		assertEquals("", phone.path());
	}
}
