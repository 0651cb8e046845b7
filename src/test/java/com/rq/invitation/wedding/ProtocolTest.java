/*
 * Exercises the app's network layer directly, without screens. sent runs a request through
 * netTools and returns the code that netTools maps its command to. whatOf runs a request through
 * NetworkingPop and waits for the code it posts to a main-looper handler. tools calls
 * Phone.server() before handing out the connector. The tests check the header values saved to
 * SharedDateBase after a round trip, the fields filled into the response objects, and the
 * processStatus the connector leaves after a failure.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.Util;
import com.rq.android.tool.netTools;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.net.protocol.CmdMessage;
import com.rq.invitation.wedding.net.protocol.GetInvitationInfoVo;
import com.rq.invitation.wedding.net.protocol.GetInvitationListVo;
import com.rq.invitation.wedding.net.protocol.GetInviListInfoByCode;
import com.rq.invitation.wedding.net.protocol.GetTimesListBunldeVo;
import com.rq.invitation.wedding.net.protocol.GetUserCpversionIsupVo;
import com.rq.invitation.wedding.net.rep.Invitation;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The frames of the app's own connector against the stand-in server, and its failure statuses. */
@RunWith(WeddingRunner.class)
public class ProtocolTest {

	static netTools tools() {
		// Called only for its side effect; its result is ignored.
		Phone.server();
		return Util.getTools();
	}

	static int sent(CmdMessage vo) {
		// createNet fills the request's response fields in place on vo. As the tests show, a
		// success then yields the command's code and a failure yields 0.
		tools().createNet(vo);
		return tools().getMsgWhat(vo.getCmd());
	}

	/** What NetworkingPop hands its handler for a request. */
	static int whatOf(int cmd, CmdMessage vo) throws InterruptedException {
		final List<Integer> what = new ArrayList<Integer>();
		// The handler only records each message code it receives, so the caller can read the first
		// one.
		new NetworkingPop(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what.add(msg.what);
			}
		}, cmd, vo, false);
		// Polls up to 100 times at 50 ms, about five seconds, idling the main looper on each round
		// so a message posted from another thread gets handled. If nothing arrives, what.get(0)
		// throws IndexOutOfBoundsException.
		for (int i = 0; i < 100 && what.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return what.get(0);
	}

	@Test
	public void theHeaderGoesAndComesBackWithTheValuesKept() {
		Phone.server().store.clear();
		GetUserCpversionIsupVo check = new GetUserCpversionIsupVo();
		// The version check maps to code 1117, and the reply assigns a device id beginning with
		// sw, which is saved locally.
		assertEquals(1117, sent(check));
		String device = SharedDateBase.loadStrFromDB("softwareid");
		assertTrue(device, device.startsWith("sw"));
		// the server echoes the protocol version and the channel the request carried
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.protocol_ver), SharedDateBase.loadStrFromDB("protocolver"));
		assertEquals(Util.getUa(RuntimeEnvironment.getApplication()), SharedDateBase.loadStrFromDB("ua"));
		// the next request carries the device id it was given
		assertEquals(1117, sent(new GetUserCpversionIsupVo()));
		assertEquals(device, SharedDateBase.loadStrFromDB("softwareid"));

		// a version stored from a server's answer, longer than the app's own: the length still fits
		SharedDateBase.saveStrDB("cpversion", "1.0.12");
		// With a longer saved version the header still encodes, and the list request returns its
		// 1201 code.
		GetInvitationListVo list = new GetInvitationListVo();
		list.reqInvCode = "";
		list.reqPage = 1;
		list.reqPageRow = 10;
		assertEquals(1201, sent(list));
	}

	@Test
	public void anInvitationArrivesWholeWithItsStory() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = BrowseTest.wedding(store, 0);
		// Plug 1 is given a use number of 4, which must come back as the first plug entry's
		// getUseNumber.
		s.plugs.put((short) 1, 4);
		s.webUrl = "http://127.0.0.1/w/" + s.id;
		store.markPaid(s.ownerId);
		GetInvitationInfoVo vo = new GetInvitationInfoVo();
		vo.reqInvitationId = s.id;
		assertEquals(1202, sent(vo));
		Invitation i = vo.resInvtationInfo;
		assertEquals("我们结婚啦", i.title);
		// The story arrives with two pages, and the second page's picture URL must equal the
		// stored one.
		assertEquals(2, i.story.getPageList().size());
		assertEquals(s.story.pages.get(1).picUrl, i.story.getPageList().get(1).picUrl);
		assertEquals(s.webUrl, i.webUrl);
		assertEquals(4, i.list.get(0).getUseNumber());
		assertEquals("1,2,3", vo.resPlug);
		assertEquals("13900000000", vo.resTradeMobile);
	}

	@Test
	public void failuresHaveTheirStatuses() throws Exception {
		Phone.server().store.clear();
		// no answer: the server knows no such invitation
		GetInvitationInfoVo missing = new GetInvitationInfoVo();
		missing.reqInvitationId = 404;
		// An unknown invitation id yields code 0 and processStatus 1, and NetworkingPop posts 0 to
		// its handler for the same request.
		assertEquals(0, sent(missing));
		assertEquals(1, netTools.invitationConnector.processStatus);
		assertEquals(0, whatOf(1202, missing));
		// a request that cannot be written
		assertEquals(0, sent(new GetInviListInfoByCode()));
		assertEquals(4, netTools.invitationConnector.processStatus);
		// no network
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the next request fails with status 5.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, sent(new GetUserCpversionIsupVo()));
		assertEquals(5, netTools.invitationConnector.processStatus);
	}

	@Test
	public void theTimelineThroughNetworkingPopIsToldByItsOwnConnector() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = BrowseTest.wedding(store, 1);
		GetTimesListBunldeVo vo = new GetTimesListBunldeVo();
		vo.reqInvtationId = s.id;
		vo.reqPage = 1;
		vo.reqPageRow = 15;
		// NetworkingPop posts the timeline command's own code 1237, and the response list is
		// filled in place on the same vo.
		assertEquals(1237, whatOf(1237, vo));
		assertEquals("第1场", vo.resPicList.get(0).getTitle());
	}
}
