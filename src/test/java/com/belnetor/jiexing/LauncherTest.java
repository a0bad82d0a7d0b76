/*
 * Launches the app's first screen under Robolectric and checks which cars the map shows. Car ids
 * are gathered from each on-screen marker whose attached object is a ModelCar.ReturnData, and the
 * result must equal exactly the seven seeded ids.
 */
package com.belnetor.jiexing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.belnetor.jiexing.mapview.model.ModelCar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void theCarsNearTheLocationBecomeMarkers() throws Exception {
        Activity home = StartApp.launch();
        MapView map = (MapView) home.findViewById(R.id.amap);
        // A TreeSet makes the check ignore marker order and count an id only once if two markers
        // carry it, since assertEquals compares sets by content.
        TreeSet<String> cars = new TreeSet<>();
        for (Marker marker : map.getMap().getMapScreenMarkers()) {
            // Markers holding anything else, null included, are skipped; one marker may carry a
            // list of several cars.
            if (marker.getObject() instanceof ModelCar.ReturnData) {
                for (ModelCar.CarList car : ((ModelCar.ReturnData) marker.getObject()).getCarList()) {
                    cars.add(car.getId());
                }
            }
        }
        // every car of the seed stands within a few km of the default amap.location
        assertEquals(new TreeSet<>(Arrays.asList("C001", "C002", "C003", "C004", "C005", "C006", "C007")), cars);
    }
}
