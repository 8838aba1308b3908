// Plain stand-in for ObjectPlanet's commercial chart library, served by no registry here.
package com.objectplanet.chart;

public class ChartSample {
    private int series;

    public ChartSample(int series) {
        this.series = series;
    }

    public int getSeries() {
        return series;
    }
}
