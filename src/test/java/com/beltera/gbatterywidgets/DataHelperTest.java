/*
 * Robolectric tests of DataHelper's SQLite history against five fixed readings: three on one day
 * (hours 09, 09 and 14) and two on the next (08 and 10). openHistory makes a new helper for each
 * test, and Robolectric gives each test a fresh database, so rows never carry over. select takes
 * where, group by, having, order by and limit as raw SQL fragments, with null meaning none. The
 * graph queries return the hour as a string in fftime and averaged or maximum values as text.
 */
package com.beltera.gbatterywidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

    private DataHelper db;

    @Before
    public void openHistory() {
        db = new DataHelper(Battery.app());
    }

    private void insertReadings() {
        // Arguments run level, voltage, temperature, status, another code, date and time; dates
        // are year/month/day strings.
        db.insert("80", "4.1", "30.0", "2", "2", "2026/12/14", "09:05");
        db.insert("60", "3.9", "34.0", "3", "2", "2026/12/14", "09:40");
        db.insert("50", "3.8", "36.5", "3", "2", "2026/12/14", "14:10");
        db.insert("40", "3.7", "33.0", "3", "2", "2026/12/15", "08:00");
        db.insert("30", "3.6", "35.0", "3", "2", "2026/12/15", "10:30");
    }

    private static List<String> column(List<HashMap<String, String>> rows, String key) {
        List<String> values = new ArrayList<>();
        for (HashMap<String, String> row : rows) {
            values.add(row.get(key));
        }
        return values;
    }

    @Test
    public void selectAppliesFilterGroupHavingOrderAndLimit() {
        insertReadings();
        List<HashMap<String, String>> all = db.select(null, null, null, null, null);
        assertEquals(5, all.size());
        assertEquals("2026/12/14", all.get(0).get("fdate"));
        assertEquals("09:05", all.get(0).get("ftime"));
        assertEquals("4.1", all.get(0).get("voltage"));

        // Ordered by level ascending with a limit of "2", only the two lowest readings remain: 30
        // and 40.
        assertEquals(List.of("30", "40"), column(db.select(null, null, null, "level ASC", "2"), "level"));
        // Only the 09:40 and 14:10 readings are status 3 on the first day.
        assertEquals(List.of("60", "50"), column(db.select("status=3 AND fdate='2026/12/14'", null, null, null, null), "level"));
        // Grouped by day, only the first day has more than two rows (it has three).
        assertEquals(List.of("2026/12/14"), column(db.select(null, "fdate", "COUNT(*)>2", null, null), "fdate"));
    }

    @Test
    public void hourAndTodayGraficsAverageEachHour() {
        insertReadings();
        // Groups by day and hour, newest first, and keeps 3. Of the four groups (09 and 14 on the
        // first day, 08 and 10 on the second), the oldest, the first day's 09, is dropped.
        List<HashMap<String, String>> hours = db.selectForHourGrafic(3);
        assertEquals(List.of("10", "08", "14"), column(hours, "fftime"));
        assertEquals(List.of("2026/12/15", "2026/12/15", "2026/12/14"), column(hours, "fdate"));

        List<HashMap<String, String>> today = db.selectForTodayGrafic("2026/12/14");
        assertEquals(List.of("09", "14"), column(today, "fftime"));
        // The 09 hour averages two readings: levels 80 and 60 give 70, temperatures 30 and 34 give
        // 32, volts 4.1 and 3.9 give 4.0.
        assertEquals(70.0, Double.parseDouble(today.get(0).get("level")), 0.001);
        assertEquals(32.0, Double.parseDouble(today.get(0).get("temperature")), 0.001);
        assertEquals(4.0, Double.parseDouble(today.get(0).get("voltage")), 0.001);
    }

    @Test
    public void maxGraficFindsHighestValueAndItsTime() {
        insertReadings();
        // A null day searches all rows. dato holds the maximum, and fdate and ftime come from the
        // row that holds it: 36.5 at 14:10.
        HashMap<String, String> overall = db.selectForMaxTempGrafic("temperature", null).get(0);
        assertEquals(36.5, Double.parseDouble(overall.get("dato")), 0.001);
        assertEquals("2026/12/14", overall.get("fdate"));
        assertEquals("14:10", overall.get("ftime"));

        // A day string limits the search to that day, where 35.0 beats 33.0.
        List<HashMap<String, String>> oneDay = db.selectForMaxTempGrafic("temperature", "2026/12/15");
        assertEquals(1, oneDay.size());
        assertEquals(35.0, Double.parseDouble(oneDay.get(0).get("dato")), 0.001);
        assertEquals("10:30", oneDay.get(0).get("ftime"));
    }

    @Test
    public void updateDeleteDeleteAllAndDrop() {
        insertReadings();
        String firstId = db.select(null, null, null, "id ASC", "1").get(0).get("id");
        // update takes an id, a new value and a column, and returns false when no row has that id,
        // as with 12345.
        assertTrue(db.update(firstId, "99", "level"));
        assertEquals("99", db.select("id=" + firstId, null, null, null, null).get(0).get("level"));
        assertFalse(db.update("12345", "1", "level"));

        // delete takes a raw where clause: 40 and 30 go, while the first row stays because it now
        // holds 99.
        db.delete("level<50");
        assertEquals(List.of("99", "60", "50"), column(db.select(null, null, null, "id ASC", null), "level"));

        db.deleteAll();
        assertEquals(0, db.select(null, null, null, null, null).size());

        // deleteAll keeps the empty table, but drop removes it, so the next select throws
        // SQLiteException.
        db.drop();
        try {
            db.select(null, null, null, null, null);
            fail("the table is gone after drop");
        } catch (SQLiteException expected) {
        }
    }

    @Test
    public void emptyHistoryGivesNoRows() {
        assertEquals(0, db.select(null, null, null, null, null).size());
        assertEquals(0, db.selectForHourGrafic(10).size());
        assertEquals(0, db.selectForTodayGrafic("2026/12/15").size());
        // Each query gives an empty list on an empty table; the maximum query returns no row at
        // all rather than a row of nulls.
        assertEquals(0, db.selectForMaxTempGrafic("temperature", null).size());
    }
}
