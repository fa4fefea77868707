/*
 * Drives MainActivity under Robolectric by typing into one of its five entry fields and pressing
 * Done. It then reads all five fields back in a fixed order (Celsius, Fahrenheit, Pt100, Pt500,
 * Pt1000) and compares them as strings. setUp builds a fresh activity for each test, so field
 * state never carries over between tests. The expected strings are exact: the edited field keeps
 * its raw text, and the other fields show two decimals. The menu test also launches About from the
 * captured intent and checks its text.
 */
package com.welbelio.rtdappv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the initial field values and the action bar
        // exist before any test reads them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void done(EditText field, String text) {
        field.setText(text);
        // Sending IME_ACTION_DONE is the step that asks the activity to convert; the tests never
        // rely on setText alone to recalculate.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private List<EditText> fields() {
        // This order fixes the order of the arguments to assertFields and of the list that texts
        // returns.
        return Arrays.asList(activity.degC, activity.degF, activity.pt100txt, activity.pt500txt, activity.pt1000txt);
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (EditText field : fields()) {
            texts.add(field.getText().toString());
        }
        return texts;
    }

    private void assertFields(String... expected) {
        assertEquals(Arrays.asList(expected), texts());
    }

    @Test
    public void startFillsTheFieldsUnderTheActionBar() {
        assertTrue(activity.getSupportActionBar().isShowing());
        assertFields("0", "32", "100", "500", "1000");
    }

    @Test
    @Config(qualifiers = "de")
    public void celsiusFillsFahrenheitAndResistances() {
        done(activity.degC, "100");
        assertFields("100", "212.00", "138.51", "692.53", "1385.05");
    }

    @Test
    public void fahrenheitFillsCelsiusAndResistances() {
        done(activity.degF, "212");
        assertFields("100.00", "212", "138.51", "692.53", "1385.05");
    }

    @Test
    @Config(qualifiers = "de")
    public void pt100AtOrBelowR0SolvesByNewton() {
        done(activity.pt100txt, "80");
        // The resistances scale from the entered Pt100 value: 80 times 5 gives 400.00 and 80 times
        // 10 gives 800.00.
        assertFields("-50.77", "-59.39", "80", "400.00", "800.00");
    }

    @Test
    @Config(qualifiers = "de")
    public void pt500AboveR0SolvesByQuadraticFormula() {
        done(activity.pt500txt, "692.53");
        // The expected values follow from scaling the entered Pt500 value: 692.53 / 5 rounds to
        // 138.51, and 692.53 * 2 gives 1385.06, not the 1385.05 reached from 100 degrees.
        assertFields("100.00", "212.00", "138.51", "692.53", "1385.06");
    }

    @Test
    public void pt1000FillsTemperaturesAndResistances() {
        done(activity.pt1000txt, "2000");
        // 2000 / 10 gives 200.00 and 2000 / 2 gives 1000.00, so the resistances scale directly
        // from the entered Pt1000 value.
        assertFields("266.35", "511.43", "200.00", "1000.00", "2000");
    }

    @Test
    public void aboutMenuItemOpensAbout() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.about);
        assertEquals("About", item.getTitle().toString());

        activity.onOptionsItemSelected(item);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The intent is captured, not run, and is then passed to buildActivity so that About is
        // created from exactly what the menu started.
        assertEquals(About.class.getName(), started.getComponent().getClassName());
        About about = Robolectric.buildActivity(About.class, started).setup().get();
        // The first child of the content root is the root of the inflated layout, which this test
        // expects to be a TextView.
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(about.getSupportActionBar().isShowing());
        assertTrue(text.getText().toString().contains("Callendar-Van Dusen"));
    }

    /**
     * Of the four inputs, only the two outside values must make every other field read Out Of
     * Range! (case ignored), and the inner pair must not. The hint plus the value labels any
     * failure.
     */
    private void assertSpan(EditText source, String below, String low, String high, String above) {
        for (String value : new String[] {below, low, high, above}) {
            done(source, value);
            boolean outside = value.equals(below) || value.equals(above);
            for (EditText field : fields()) {
                if (field != source) {
                    assertEquals(source.getHint() + " " + value, outside,
                            field.getText().toString().equalsIgnoreCase("Out Of Range!"));
                }
            }
        }
    }

    @Test
    public void eachFieldIsOutOfRangeJustPastItsSpan() {
        // Each row lists the first value past each end and the two ends themselves, so the
        // boundaries count as in range.
        assertSpan(activity.degC, "-200.01", "-200", "850", "850.01");
        assertSpan(activity.degF, "-328.01", "-328", "1562", "1562.01");
        assertSpan(activity.pt100txt, "18.51", "18.52", "390.4811", "390.4812");
        assertSpan(activity.pt500txt, "92.59", "92.6", "1952.41", "1952.42");
        assertSpan(activity.pt1000txt, "185.19", "185.2", "3904.81", "3904.82");
    }

    @Test
    public void celsiusBelowZeroAddsTheCTerm() {
        done(activity.degC, "-200");
        // 18.52 equals the lowest Pt100 value that the span test accepts, which ties -200 degrees
        // to that lower bound.
        assertEquals("18.52", activity.pt100txt.getText().toString());
    }

    @Test
    public void emptyTemperatureChangesNothing() {
        done(activity.degC, "");
        // The empty Celsius entry leaves the start values in the other fields untouched.
        assertFields("", "32", "100", "500", "1000");
        done(activity.degF, "");
        // The cleared Celsius field stays empty, and the resistances remain as they were at start.
        assertFields("", "", "100", "500", "1000");
    }
}
