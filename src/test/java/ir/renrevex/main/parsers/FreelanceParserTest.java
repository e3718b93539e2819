package ir.renrevex.main.parsers;

import static org.junit.Assert.assertEquals;

import ir.renrevex.main.models.Freelance;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The freelance picker filters this list by category: an element without category_id ends the
 * parse, so only the elements before it are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class FreelanceParserTest {

    @Test
    public void stopsAtElementMissingCategoryId() {
        String json = "[{\"id\":1,\"category_id\":7,\"freelance\":\"Logo\",\"freelance_code\":\"11\"},"
                + "{\"id\":2,\"freelance\":\"Poster\",\"freelance_code\":\"12\"},"
                + "{\"id\":3,\"category_id\":7,\"freelance\":\"Banner\",\"freelance_code\":\"13\"}]";

        ArrayList<Freelance> freelances = new FreelanceParser().parseJson(json);

        assertEquals(1, freelances.size());
        assertEquals(1L, freelances.get(0).getId());
        assertEquals(Long.valueOf(7), freelances.get(0).getCategoryId());
        assertEquals("11", freelances.get(0).getFreelance_code());
    }
}
