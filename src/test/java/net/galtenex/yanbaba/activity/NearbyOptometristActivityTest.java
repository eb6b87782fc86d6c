/*
 * Checks the nearby optometrist list. A position stored before the activity starts lets the list
 * load from TestBackend nearest first, and a tapped row opens that optometrist's profile by id.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.bean.LocationBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearbyOptometristActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
    }

    /** Job 3: from my stored position (at 中关村) the nearest optometrist comes first and opens its profile. */
    @Test
    public void listsOptometristsNearestFirstAndOpensOne() throws Exception {
        // The position is set before the activity is built. Here it gives the first optometrist a
        // distance of 0.00km.
        LocationBean.locationBean.setLon(116.316);
        LocationBean.locationBean.setLat(39.983);
        NearbyOptometristActivity activity = Robolectric.buildActivity(NearbyOptometristActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.nslv_evaluate);
        // The rows are only counted once the load has filled the adapter; three are expected.
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("李娜", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("0.00km", ((TextView) first.findViewById(R.id.tv_distance)).getText().toString());

        // Tapping row 2 starts OptistDeatilTwoActivity with that row's id, 2003, under
        // optometrist_id.
        shadowOf(list).performItemClick(2);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(OptistDeatilTwoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2003", profile.getStringExtra("optometrist_id"));
    }
}
