/*
 * Each modfunc call carries one action as an Object array, its name first and its argument after
 * it. Each row of values is one series of four samples, matching the four sample labels, and the
 * two molecules give one legend image per series.
 */
import beldetia.marvin.modules.MChart;
import beldetia.marvin.util.MarvinModule;
import beldetia.struc.Molecule;

import java.awt.image.RenderedImage;
import java.io.File;

import javax.imageio.ImageIO;

// A host's part: it drives MChart through modfunc and writes the chart to the PNG file named.
public class ChartExample {
    public static void main(String[] args) throws Exception {
        MarvinModule chart = new MChart();
        chart.modfunc(new Object[] {"setTitle", "Microspecies"});
        chart.modfunc(new Object[] {"setSampleLabels", new String[] {"2", "5", "8", "11"}});
        chart.modfunc(new Object[] {"setSampleValues", new double[][] {{95, 70, 20, 2}, {5, 30, 80, 98}}});
        chart.modfunc(new Object[] {"setLegendImages", new Molecule[] {new Molecule(), new Molecule()}});
        chart.modfunc(new Object[] {"setRange", new double[] {0, 100}});
        // getChartImage takes the width and then the height, and its result is cast to the
        // RenderedImage that ImageIO.write needs.
        ImageIO.write((RenderedImage)chart.modfunc(new Object[] {"getChartImage", 600, 400}), "png", new File(args[0]));
    }
}
