/*
 * Checks, under Robolectric with the app's packaged data, that ApartmentTypeRequest turns
 * apartment-type ids into display text and maps ids to group ids.
 */
package com.vallerex.brokerapp.util;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApartmentTypeRequestTest {

    /**
     * A single shared instance comes from getInstance on the Robolectric application, so the id
     * tables are read from the app's shipped asset rather than from test data.
     */
    private final ApartmentTypeRequest request = ApartmentTypeRequest.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void formatsRkBeforeDistinctBhkGroupsFromTheShippedAsset() throws Exception {
        // 3 and 2 are both in the 1 BHK group, 5 in the 2 BHK group.
        assertEquals("1 RK, 1, 2 BHK", request.getApartmentTypeString(Arrays.asList("3", "1", "2", "5")));
        // The JSONArray overload must give exactly the same text as the list overload for the same
        // ids.
        assertEquals("1 RK, 1, 2 BHK", request.getApartmentType(new JSONArray("[3, 1, 2, 5]")));
        // RK first: the first BHK group still takes no comma before it.
        assertEquals("1 RK, 2 BHK", request.getApartmentTypeString(Arrays.asList("1", "5")));
        assertEquals("1 RK, 2 BHK", request.getApartmentType(new JSONArray("[1, 5]")));
    }

    @Test
    public void formatsStudioByNameAndMapsIdsToGroups() {
        assertEquals("Studio Apartment", request.getApartmentTypeString(Arrays.asList("55")));
        // Id 5 sits in group 4 in the asset.
        assertEquals(4, request.getGroupIDFromId(5));
        // An id with no known group comes back unchanged, here 99.
        assertEquals(99, request.getGroupIDFromId(99));
    }
}
