/*
 * Checks that CityParser keeps province and city codes as text and stops parsing at the first
 * object that lacks a key, so that only the rows before it are returned.
 */
package ir.renrevex.main.parsers;

import static org.junit.Assert.assertEquals;

import ir.renrevex.main.models.City;

import java.util.ArrayList;

import org.junit.Test;

public class CityParserTest {

    @Test
    public void keepsCodesAsTextAndStopsAtRowMissingAKey() {
        // The second object has no city_code. The third is complete but comes after it, so it is
        // dropped as well.
        String json = "[{\"id\":7,\"province_code\":\"08\",\"city\":\"A\",\"city_code\":\"0801\"},"
                + "{\"id\":8,\"province_code\":\"08\",\"city\":\"B\"},"
                + "{\"id\":9,\"province_code\":\"08\",\"city\":\"C\",\"city_code\":\"0803\"}]";

        ArrayList<City> cities = new CityParser().parseJson(json);

        assertEquals(1, cities.size());
        assertEquals(7, cities.get(0).getId());
        // The leading zero of "08" survives only because the code is kept as a string.
        assertEquals("08", cities.get(0).getProvince_code());
        assertEquals("0801", cities.get(0).getCity_code());
    }
}
