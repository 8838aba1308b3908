/*
 * Tests MChart only through modfunc, mostly by rendering a 300 by 200 image and comparing whole
 * pixel lists. A setting that changes the chart must change the pixels, and settings that are
 * equivalent must give identical pixels. JUnit makes a new instance for each test method, so each
 * test has one chart and its settings build up across its pixels calls in order. Legend image
 * sizes are checked by recording the format that the chart asks of Molecule.toBinFormat, and click
 * handling by dispatching a mouse event to the chart's component.
 */
package beldetia.marvin.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import beldetia.struc.Molecule;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class MChartTest {
    /**
     * Two series of three samples whose values together span 1 to 3.
     */
    private static double[][] values = {{1, 2, 3}, {3, 1, 2}};
    private MChart chart = new MChart();

    /**
     * Varargs packs the action name and its arguments into one Object array, which is the form
     * modfunc takes.
     */
    private Object call(Object... params) {
        return chart.modfunc(params);
    }

    // the chart's 300 x 200 image's pixels after the given actions, each with its argument
    private List<Integer> pixels(Object... actions) {
        // The actions must come in name and argument pairs, because an odd count reads past the
        // end and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < actions.length; i += 2) {
            call(actions[i], actions[i + 1]);
        }
        BufferedImage image = (BufferedImage)call("getChartImage", 300, 200);
        assertEquals(200, image.getHeight());
        // getRGB fills a row-major array with a scan size of 300, so pixel (x, y) sits at index y
        // * 300 + x, and the click test relies on this.
        return Arrays.stream(image.getRGB(0, 0, 300, 200, null, 0, 300)).boxed().collect(Collectors.toList());
    }

    @Test
    public void plotShowsEachSeriesInItsColour() {
        List<Integer> before = pixels("setSampleValues", values);
        for (Object[] action : new Object[][] {{"setTitle", "pKa"}, {"setSampleLabels", new String[] {"7.5", "8.5", "9.5"}},
                {"setRangeDecimalCount", 4}, {"setSampleHighlightOn", false}, {"setSampleValues", new double[][] {{1, 3, 2}, {3, 1, 2}}}}) {
            // The assignment inside equals runs after before has been read, so each action's image
            // is compared with the image just before it, and before then moves on to the new
            // image.
            assertFalse(before.equals(before = pixels(action)));
        }
        // After the colours are set the values are set again, and both colours must then appear as
        // exact pixel values.
        List<Integer> coloured = pixels("setSeriesColors", new Color[] {Color.red, Color.blue}, "setSampleValues", values);
        assertTrue(coloured.contains(Color.red.getRGB()) && coloured.contains(Color.blue.getRGB()));
    }

    @Test
    public void legendShowsLabelsAndImagesShrinkWithTheirNumber() {
        assertFalse(pixels("setSampleValues", values).equals(pixels("setLegendLabels", new String[] {"acid", "base"})));
        // Each pair is a molecule count and the width the chart must ask for: 5 molecules give
        // 100, 50 give 7 and 51 give 10.
        for (int[] width : new int[][] {{5, 100}, {50, 7}, {51, 10}}) {
            String[] asked = new String[1];
            Molecule[] mols = new Molecule[width[0]];
            // Slot 0 stays null, and all other slots share one subclass instance that records the
            // last format it was asked for.
            Arrays.fill(mols, 1, mols.length, new Molecule() {
                public byte[] toBinFormat(String format) {
                    asked[0] = format;
                    return super.toBinFormat(format);
                }
            });
            call("setLegendImages", mols);
            // The format must be jpeg:w followed by the width, which is the form Molecule parses
            // back after ":w".
            assertEquals("jpeg:w" + width[1], asked[0]);
        }
    }

    @Test
    public void rangeNeverCutsTheDataOffAndWidensAFlatSpan() {
        List<Integer> plain = pixels("setSampleValues", values);
        // The data span 1 to 3, so a range of 0 to 2 or of 2 to 4 reaches past the data on one
        // side and must change the plot.
        assertFalse(plain.equals(pixels("setRange", new double[] {0, 2})) || plain.equals(pixels("setRange", new double[] {2, 4})));
        // A range of 2 to 2.5 lies inside the data span and must give exactly the plot that has no
        // range set.
        assertTrue(plain.equals(pixels("setRange", new double[] {2, 2.5})));
        // A single value of 2.5 with a zero-width range at 2.5 must draw the same as the range 2
        // to 3.
        assertTrue(pixels("setSampleValues", new double[][] {{2.5}}, "setRange", new double[] {2.5, 2.5})
            .equals(pixels("setRange", new double[] {2, 3})));
        // A single value of 2 with a zero-width range at 2 must draw the same as the range 1 to 3.
        assertTrue(pixels("setSampleValues", new double[][] {{2}}, "setRange", new double[] {2, 2})
            .equals(pixels("setRange", new double[] {1, 3})));
    }

    @Test
    public void sampleLabelsSetTheRangeDecimalCount() {
        // The labels 7 and 7.125 must match three range decimals, the three places of 7.125, and
        // the non-numeric labels acid and base must match two.
        for (Object[] labels : new Object[][] {{new String[] {"7", "7.125"}, 3}, {new String[] {"acid", "base"}, 2}}) {
            assertTrue(pixels("setSampleValues", values, "setSampleLabels", labels[0])
                .equals(pixels("setRangeDecimalCount", labels[1])));
        }
    }

    @Test
    public void clickOnAPointTellsItsSeries() {
        // The point is found as the first pixel of one fixed colour, and the test expects that
        // pixel to lie on a point of series 1.
        int point = pixels("setSampleValues", values).indexOf(new Color(80, 160, 124).getRGB());
        Component component = (Component)call("getChartComponent");
        // Sizing the component to the rendered image makes a click at the pixel's position land on
        // the same chart coordinates.
        component.setSize(300, 200);
        // x and y are recovered from the row-major index using the scan width of 300.
        MouseEvent click = new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, point % 300, point / 300, 1, false);
        StringBuilder series = new StringBuilder();
        // The listener turns each event's item into its series number through the getSeries
        // action.
        ItemListener listener = e -> series.append(call("getSeries", e.getItem()));
        call("addItemListener", listener);
        component.dispatchEvent(click);
        call("removeItemListener", listener);
        // After the listener is removed, this second click must add nothing, so the text holds
        // only the series from the first click.
        component.dispatchEvent(click);
        assertEquals("1", series.toString());
    }
}
