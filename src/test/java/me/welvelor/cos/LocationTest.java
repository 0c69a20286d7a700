/*
 * With location permissions granted and a last known GPS location, getLocation must answer the
 * page with backLocation carrying longitude, latitude, code 0 and an empty message. Without
 * permissions it must answer with code -1, a message and zero coordinates.
 */
package me.welvelor.cos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;

/**
 * The page's getLocation.
 */
public class LocationTest extends PageTest {

    @Test public void grantedGivesTheKnownPlaceLongitudeFirst() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Location place = new Location(LocationManager.GPS_PROVIDER);
        place.setLatitude(30.25);
        place.setLongitude(120.5);
        place.setTime(1);
        LocationManager locationManager =
                (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, place);
        call("getLocation");
        // Longitude 120.5 comes before latitude 30.25 in the script, and the empty message arrives
        // as a quoted empty string.
        assertEquals("backLocation(120.5,30.25,0,\"\")", lastPageCall());
    }

    @Test public void deniedGivesMinusOne() throws Exception {
        call("getLocation");
        // Coordinates appear as 0 in the script when no permission was granted.
        assertEquals("backLocation(0,0,-1,\"location is not permission\")", lastPageCall());
    }
}
