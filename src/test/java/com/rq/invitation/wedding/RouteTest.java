/*
 * Checks the route screen reached from an invitation's venue. venue opens the invitation as a
 * guest and taps the venue position in list item 1. One test gives the location manager a GPS fix
 * before opening, asks for a route, and expects a RouteOverlay as the map's last overlay. The
 * other empties the venue coordinates and expects the no-position toast.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Job 21: the route from here to the venue, on the map. */
@RunWith(WeddingRunner.class)
public class RouteTest {

	/** A guest opens the invitation by its code and taps its venue's map. */
	static Phone venue(Store.Sent s) {
		Phone phone = ReplyTest.opened(s);
		phone.tap("invi_bs_listview", 1, "invi_bs_other_wedding_pos");
		assertEquals("RouteActivity", phone.path());
		return phone;
	}

	@Test
	public void plansARouteFromHereToTheVenue() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = BrowseTest.wedding(store, 0);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled and a fix is simulated before the screen opens, so a current position
		// exists when the route is requested.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.0);
		here.setLongitude(113.2);
		shadowOf(lm).simulateLocation(here);

		Phone phone = venue(s);
		MapView map = (MapView) phone.view("location_bmapView");
		phone.waitForIdle();
		phone.click("route_layout");
		phone.waitForIdle();
		assertEquals("已规划出路线", phone.toast());
		// The route overlay is added last, after any overlays the screen already had.
		assertEquals(RouteOverlay.class, map.getOverlays().get(map.getOverlays().size() - 1).getClass());
	}

	@Test
	public void aVenueWithoutPlaceIsTold() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = BrowseTest.wedding(store, 0);
		// Empty coordinate strings mean no position, and the toast appears as the screen opens,
		// without any click.
		s.addressX = "";
		s.addressY = "";
		Phone phone = venue(s);
		assertEquals("没有设置地理位置", phone.toast());
	}
}
