// Plain stand-in for ObjectPlanet's commercial chart library, which no registry here serves:
// a plain line chart of what MChart sets; the settings it has no use for do nothing.
package com.objectplanet.chart;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineChart extends Component implements ItemSelectable {
    private String title = "";
    private boolean legendOn, sampleHighlightOn;
    private int sampleCount = Integer.MAX_VALUE, rangeDecimalCount;
    private List<String> sampleLabels = new ArrayList<>();
    private List<List<Double>> series = new ArrayList<>();
    private Color[] sampleColors;
    private Map<Integer, String> seriesLabels = new HashMap<>();
    private Map<String, Image> images = new HashMap<>();
    private Map<Integer, Image> legendImages = new HashMap<>();
    private Double lowerRange, upperRange;
    private ItemListener itemListener;

    public LineChart() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setTitle(String title) { this.title = title; }
    public void setLegendOn(boolean on) { legendOn = on; }
    public void setSampleHighlightOn(boolean on) { sampleHighlightOn = on; }
    public void setSampleCount(int count) { sampleCount = count; }
    public void setRangeDecimalCount(int count) { rangeDecimalCount = count; }
    public void setSampleColors(Color[] colors) { sampleColors = colors; }
    public void setSeriesLabel(int series, String label) { seriesLabels.put(series, label); }
    public void addImage(String name, Image image) { images.put(name, image); }
    public void setLegendImage(int series, String name) { legendImages.put(series, images.get(name)); }
    /**
     * This stub ignores the axis argument here and in setRange, so all axes share one lower and
     * one upper bound, whereas the library keeps a separate range for each axis index.
     */
    public void setLowerRange(int axis, double value) { lowerRange = value; }
    public void setRange(int axis, double value) { upperRange = value; }

    /**
     * This stub accepts these settings and ignores them, so options such as title, label and
     * legend display, line width, fonts or the current visible range leave the drawing unchanged,
     * unlike the library, where they alter what is shown.
     */
    public void setValueLabelStyle(int style) {}
    public void setTitleOn(boolean on) {}
    public void setSampleLabelsOn(boolean on) {}
    public void setSeriesLabelsOn(boolean on) {}
    public void setSampleLabelStyle(int style) {}
    public void setAutomaticRepaintOn(boolean on) {}
    public void setAutoLabelSpacingOn(boolean on) {}
    public void setSeriesLabelStyle(int style) {}
    public void setLegendPosition(int position) {}
    public void setFloatingOnLegendOn(boolean on) {}
    public void setSampleDecimalCount(int count) {}
    public void setSampleDecimalCount(int series, int count) {}
    public void setVisibleSamples(int start, int count) {}
    public void setLabel(String name, String label) {}
    public void setSampleHighlightStyle(int series, int style, int size) {}
    public void setValueLabelsOn(int series, boolean on) {}
    public void setLineWidth(int series, int width) {}
    public void setFont(String name, Font font) {}
    public void setSeriesLabelColor(int series, Color color) {}
    public void setCurrentLowerRange(int axis, double value) {}
    public void setCurrentRange(int axis, double value) {}

    public void setSeriesLabels(String[] labels) {
        for (int i = 0; i < labels.length; i++) {
            seriesLabels.put(i, labels[i]);
        }
    }

    public void setSeriesCount(int count) {
        series.clear();
        while (series.size() < count) {
            series.add(new ArrayList<>());
        }
    }

    public void appendSampleLabel(String label, boolean shift) { append(sampleLabels, label, shift); }
    public void appendSampleValue(int series, double value, boolean shift) { append(this.series.get(series), value, shift); }

    private <T> void append(List<T> list, T item, boolean shift) {
        list.add(item);
        while (shift && list.size() > sampleCount) {
            list.remove(0);
        }
    }

    public double getMinValue(int series) { return values(series).getMin(); }
    public double getMaxValue(int series) { return values(series).getMax(); }

    private DoubleSummaryStatistics values(int series) {
        return (series < 0 ? this.series : this.series.subList(series, series + 1)).stream()
            .flatMap(List::stream).mapToDouble(Double::doubleValue).summaryStatistics();
    }

    public void addItemListener(ItemListener listener) { itemListener = AWTEventMulticaster.add(itemListener, listener); }
    public void removeItemListener(ItemListener listener) { itemListener = AWTEventMulticaster.remove(itemListener, listener); }
    public Object[] getSelectedObjects() { return null; }

    // a click within a few pixels of a drawn point selects that point's series
    protected void processMouseEvent(MouseEvent e) {
        for (int s = 0; s < series.size() && e.getID() == MouseEvent.MOUSE_CLICKED; s++) {
            for (int k = 0; k < series.get(s).size(); k++) {
                if (itemListener != null && e.getPoint().distance(x(k, getWidth()), y(series.get(s).get(k), getHeight())) <= 4) {
                    itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
                        new ChartSample(s), ItemEvent.SELECTED));
                }
            }
        }
        super.processMouseEvent(e);
    }

    public Image getImage(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        draw(image.getGraphics(), width, height);
        return image;
    }

    public void paint(Graphics g) { draw(g, getWidth(), getHeight()); }

    private void draw(Graphics g, int width, int height) {
        String format = "%." + rangeDecimalCount + "f";
        g.setColor(getBackground());
        g.fillRect(0, 0, width, height);
        g.setColor(Color.black);
        g.drawString(title, 50, 25);
        g.drawRect(50, 40, width - 225, height - 70);
        g.drawString(String.format(format, upper()), 5, 45);
        g.drawString(String.format(format, lower()), 5, height - 25);
        for (int k = 0; k < sampleLabels.size(); k++) {
            g.drawString(sampleLabels.get(k), x(k, width) - 8, height - 10);
        }
        for (int s = 0, legendY = 40; s < series.size(); s++) {
            Image image = legendImages.get(s);
            if (legendOn) {
                g.drawImage(image, width - 165, legendY, null);
                g.drawString(seriesLabels.getOrDefault(s, ""), width - 60, legendY + 15);
                legendY += 20 + (image == null ? 0 : image.getHeight(null));
            }
            g.setColor(sampleColors[s % sampleColors.length]);
            for (int k = 0; k < series.get(s).size(); k++) {
                int x = x(k, width), y = y(series.get(s).get(k), height);
                if (k > 0) {
                    g.drawLine(x(k - 1, width), y(series.get(s).get(k - 1), height), x, y);
                }
                if (sampleHighlightOn) {
                    g.fillRect(x - 2, y - 2, 5, 5);
                }
            }
            g.setColor(Color.black);
        }
    }

    // the plot's frame is at (50, 40), with room round it for range, sample labels and legend
    private int x(int sample, int width) {
        int samples = Math.max(sampleLabels.size(), series.stream().mapToInt(List::size).max().orElse(0));
        return 50 + sample * (width - 225) / (Math.max(2, samples) - 1);
    }

    private int y(double value, int height) {
        return height - 30 - (int)Math.round((value - lower()) * (height - 70) / (upper() - lower()));
    }

    private double lower() {
        return lowerRange != null ? lowerRange : getMinValue(-1);
    }

    private double upper() {
        return upperRange != null ? upperRange : getMaxValue(-1);
    }
}
