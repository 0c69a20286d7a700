/*
 * jumpToMap with a from/to route opens a popup. Which navigation buttons show depends on which
 * packages install registered, and a hint shows when none is installed. Clicking a button must
 * start that app with a route URI built from the payload and dismiss the popup.
 */
package me.welvelor.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;

/**
 * The page's jumpToMap: a popup of the installed navigation apps.
 */
public class MapTest extends PageTest {

    /**
     * Both ends carry GCL02_lat, GCL02_lng and address. The start's 30.1 and 120.2 become slat and
     * slon, and the end's 31.1 and 121.2 become dlat and dlon.
     */
    private static final String ROUTE = "{\"from\":{\"GCL02_lat\":\"30.1\",\"GCL02_lng\":\"120.2\","
            + "\"address\":\"A\"},\"to\":{\"GCL02_lat\":\"31.1\",\"GCL02_lng\":\"121.2\",\"address\":\"B\"}}";

    private View open(String route) throws Exception {
        call("jumpToMap", route);
        // The popup is taken as the latest one the application shadow saw, so each open returns
        // the newest popup's views.
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test public void installedMapsShowAndGaodeStartsItsRoute() throws Exception {
        install("com.autonavi.minimap");
        install("com.tencent.map");
        View view = open(ROUTE);
        assertEquals(View.VISIBLE, view.findViewById(R.id.map_toast_gaodebt).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.map_toast_tencentbt).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.map_toast_baidubt).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.map_toast_hinttv).getVisibility());

        view.findViewById(R.id.map_toast_gaodebt).performClick();
        assertEquals("androidamap://route?sourceApplication=SampleApp&slat=30.1&slon=120.2&sname=A"
                        + "&dlat=31.1&dlon=121.2&dname=B&dev=0&t=2",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Clicking the button must also dismiss the popup.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertFalse(popup.isShowing());
    }

    @Test public void addressesWithSignsReachTheRouteWhole() throws Exception {
        install("com.autonavi.minimap");
        install("com.tencent.map");
        // The characters &, # and % would split or cut a query if copied raw, so reading them back
        // whole with getQueryParameter shows that the addresses are encoded.
        String route = ROUTE.replace("\"A\"", "\"No. 5 & 6 #2\"").replace("\"B\"", "\"100% Road\"");
        open(route).findViewById(R.id.map_toast_gaodebt).performClick();
        Uri gaode = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("No. 5 & 6 #2", gaode.getQueryParameter("sname"));
        assertEquals("100% Road", gaode.getQueryParameter("dname"));
        assertEquals("121.2", gaode.getQueryParameter("dlon"));

        open(route).findViewById(R.id.map_toast_tencentbt).performClick();
        Uri tencent = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("No. 5 & 6 #2", tencent.getQueryParameter("from"));
        assertEquals("100% Road", tencent.getQueryParameter("to"));
        // The map_toast_tencentbt route names its ends with from and to and gives the destination
        // as "lat,lng", here 31.1,121.2.
        assertEquals("31.1,121.2", tencent.getQueryParameter("tocoord"));
    }

    @Test public void noMapShowsOnlyTheHint() throws Exception {
        View view = open(ROUTE);
        assertEquals(View.VISIBLE, view.findViewById(R.id.map_toast_hinttv).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.map_toast_gaodebt).getVisibility());
    }
}
