/*
 * MChart wraps a LineChart and drives it through modfunc, which takes an Object array holding an
 * action name (matched case-insensitively) and an optional argument. setSampleLabels fixes the
 * sample count and the decimal precision that setSampleValues later applies to each series, so
 * labels should be sent before values. setLegendImages renders each molecule as a JPEG sized by
 * the molecule count and attaches it to the legend. The get actions hand back the stored legend
 * arrays, the chart component, a series index or a rendered image, and every other action returns
 * null.
 */
package beldetia.marvin.modules;

import beldetia.marvin.util.MarvinModule;
import beldetia.struc.Molecule;

import com.objectplanet.chart.ChartSample;
import com.objectplanet.chart.LineChart;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;

public class MChart extends MarvinModule {
    /**
     * Series i takes colour i modulo the palette length, so an eleventh series reuses the first
     * colour.
     */
    private static Color[] defaultSeriesColors = new Color[] {
        new Color(0xff6600),
        new Color(80, 160, 124),
        new Color(80, 100, 155),
        new Color(168, 24, 42),
        new Color(135, 42, 130),
        new Color(248, 28, 244),
        new Color(144, 118, 200),
        new Color(168, 86, 26),
        new Color(72, 214, 184),
        new Color(100, 100, 100)
    };
    
    /**
     * Starts as a reference to the shared static palette; setSeriesColors swaps in the caller's
     * array rather than changing this one.
     */
    private Color[] seriesColors = defaultSeriesColors;
    
    /**
     * Smallest value span setRange will accept before it widens the bounds.
     */
    private static double minRangeSpan = 0.01;
    
    private static Font titleFont = new Font("Arial", Font.BOLD, 24);
    private static Font legendFont = new Font("Arial", Font.BOLD, 14);
    private static Color backgroundColor = new Color(164, 174, 204);
    
    /**
     * Legend image width used when there are five or fewer molecules.
     */
    private static int defaultImageWidth = 100; 
     
    
    private LineChart chart = null;
    /**
     * Set from the sample labels and applied to each series in setSampleValues; stays 2 if labels
     * never arrive.
     */
    private int decimalCount = 2;

    private Molecule[] legendMols = null;
    private String[] legendTexts = null;
    
    // legend images shrink as the number of molecules grows
    private static int computeImageWidth(int molCount){
        // For example, 10 molecules give 500/10 - 3 = 47 pixels each.
        if (molCount<=5){
            return defaultImageWidth;
        } else if (molCount<=50){
            return 500/molCount - 3;
        } else {
            return 10;
        }
    }
    
    public MChart() {

        chart = new LineChart();

        chart.setValueLabelStyle(3);
     
        chart.setSampleDecimalCount(2);
        chart.setRangeDecimalCount(1);
        
        chart.setSampleLabelsOn(true);
        chart.setSampleLabelStyle(4);

        chart.setAutomaticRepaintOn(true);

        chart.setAutoLabelSpacingOn(true);

        chart.setBackground(backgroundColor);

        chart.setTitleOn(true);

        chart.setFont("legendFont", titleFont);

        chart.setSeriesLabelStyle(3);
        chart.setLegendPosition(0);

        chart.setFloatingOnLegendOn(true);

        chart.setSampleHighlightOn(true);

    }

    public Object modfunc(Object params) {

        // args[0] names the action; args[1], when present, is its argument.
        Object[] args = (Object[])params;
        String action = (String)args[0];
        Object arg = args.length>1 ? args[1] : null;
        
        if (action.equalsIgnoreCase("setTitle")) {
            chart.setTitle((String)arg);
        } else if (action.equalsIgnoreCase("setSampleLabels")) {
            
            String[] labels =(String[])arg;
            int slength = labels.length;
            // Every label becomes a visible sample, and numeric labels are rewritten in Double
            // form, so "7" is shown as "7.0".
            chart.setSampleCount(slength);
            chart.setVisibleSamples(0, slength);
            
            for (int i = 0; i < slength; i++) {
                chart.appendSampleLabel(normalizeNumber(labels[i]), true);
            }
            
            chart.setLabel("SampleAxisLabel", "pH");
            
            // The range axis uses as many decimals as the most precise label, e.g. {"6.5","7.25"}
            // gives 2.
            decimalCount = maxDecimalCount(labels);
            
            chart.setRangeDecimalCount(decimalCount);
            
        } else if (action.equalsIgnoreCase("setSampleValues")) {

            double[][] values = (double[][])arg;
            int slength = values.length;

            // Each row of the matrix is one series, and that row's entries are appended as its
            // samples in order.
            chart.setSeriesCount(slength);
            chart.setSampleColors(seriesColors);

            for (int i = 0; i < slength; i++) {

                double[] vector = values[i];
                chart.setSampleDecimalCount(i, decimalCount);
                
                chart.setSeriesLabelColor(i, seriesColors[i%seriesColors.length]);
                
                chart.setLineWidth(i, 2);

                for (int k = 0; k < vector.length; k++) {
                    chart.appendSampleValue(i, vector[k], true);
                }

                chart.setSampleHighlightStyle(i, 7, 8);
                chart.setValueLabelsOn(i, true);
            }
        } else if (action.equalsIgnoreCase("setLegendImages")) {
            legendMols = (Molecule[])arg;
            int slength = legendMols.length;
            
            // The width is passed in the format string, so 10 molecules request "jpeg:w47".
            int width = computeImageWidth(slength);

            for (int i = 0; i < slength; i++) {
                 Molecule mol = legendMols[i];
                 // A null molecule gets no image, but its series still receives the numeric label
                 // i+1 and its colour.
                 if ( mol != null ){
                    byte[] jpeg = mol.toBinFormat("jpeg:w"+width);
                    ImageIcon img = new ImageIcon(jpeg);
                    // The image is registered under its index as a string, and the legend entry
                    // refers to it by that same key.
                    chart.addImage(""+i, img.getImage());
                    chart.setLegendImage(i, ""+i); 
                 }
                 chart.setSeriesLabel(i, ""+(i+1));
                 
                 
                 chart.setSeriesLabelColor(i, seriesColors[i%seriesColors.length]);
                 
            }

            chart.setLegendOn(true);
            chart.setSeriesLabelsOn(true);

        }
    
        else if (action.equalsIgnoreCase("setLegendTexts")) {
            legendTexts =(String[])arg;
        } 
        
        else if (action.equalsIgnoreCase("setLegendLabels")) {
            chart.setSeriesLabels((String[])arg);

            chart.setFont("legendFont", legendFont);

            chart.setLegendPosition(3);
            chart.setLegendOn(true);

            chart.setSeriesLabelsOn(true);

        } else if (action.equalsIgnoreCase("setSampleHighlightOn")) {

            chart.setSampleHighlightOn((Boolean)arg);

         } 
        else if (action.equalsIgnoreCase("setSeriesColors")) {

           seriesColors = (Color[])arg;
        }
        
        else if (action.equalsIgnoreCase("setRange")) {

            double[] mr = new double[2];
            
            // The requested bounds are widened so they cover the data already in the chart.
            mr[0]=Math.min(chart.getMinValue(-1),((double[])arg)[0]);
            mr[1]=Math.max(chart.getMaxValue(-1),((double[])arg)[1]);
            
            // Example: bounds 3.002 and 3.004 span less than 0.01, so they become 3 and 4; if both
            // were exactly 3.0, floor and ceil stay equal and the range is pushed out to 2 and 4.
            if ( mr[1] - mr[0] < minRangeSpan ){
                 mr[0] = Math.floor(mr[0]);
                 mr[1] = Math.ceil(mr[1]);
                if ( mr[1] - mr[0] < minRangeSpan ){   
                    mr[0]-=1.;
                    mr[1]+=1.;
                }
            }
            
            // Both the full range and the currently shown range are set, so the view moves to the
            // new bounds at once.
            chart.setLowerRange(0, mr[0]);
            chart.setRange(0,mr[1]);
            
            chart.setCurrentLowerRange(0, mr[0]);
            chart.setCurrentRange(0,mr[1]);


        } else if (action.equalsIgnoreCase("setRangeDecimalCount")) {

            chart.setRangeDecimalCount(((Integer)arg).intValue());

        } else if (action.equalsIgnoreCase("addItemListener")) {

            chart.addItemListener((ItemListener)arg);

        } else if (action.equalsIgnoreCase("removeItemListener")) {

            chart.removeItemListener((ItemListener)arg);

        } else if (action.equalsIgnoreCase("getSeries")) {

           // Gives the series index of the chart sample passed in, such as one reported to an item
           // listener.
           return new Integer(((ChartSample)arg).getSeries());

        } else if (action.equalsIgnoreCase("getLegendMols")) {

            return this.legendMols;

        } else if (action.equalsIgnoreCase("getLegendTexts")) {

            return this.legendTexts;

        } else if (action.equalsIgnoreCase("getChartComponent")) {

            return this.chart;
            
        } else if (action.equalsIgnoreCase("getChartImage")) {
            // Width and height come from args[1] and args[2], so this action needs a three-element
            // array.
            int w = ((Integer)args[1]).intValue();
            int h = ((Integer)args[2]).intValue();
            return chart.getImage(w,h);
        }            

        return null;

    }
    
    /**
     * Only the first label is test-parsed: an empty array or a non-numeric first label yields 2,
     * otherwise the result is the longest run of characters after a last dot, so {"7","8"} gives
     * 0.
     */
    private int maxDecimalCount(String[] labels){
        int count = 0;
        if ( labels.length > 0 ){
            try{
                Double.parseDouble(labels[0]);
                for (int i = 0; i < labels.length; i++) {
                   int ind = labels[i].lastIndexOf(".");
                   if ( ind >=0  ) {
                       count = Math.max(labels[i].length()-1-ind, count);
                   }
                }
                
            } catch (NumberFormatException nfe){
                return 2;
            } 
        } else {
            return 2;
        }
        return count;
    }
    
    /**
     * Text that does not parse as a double comes back unchanged.
     */
    private String normalizeNumber(String str){
        try{
             return String.valueOf(Double.parseDouble(str));
        } catch (NumberFormatException nfe){
             return str;
        } 
    }

}
