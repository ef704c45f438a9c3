// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, not served here): only the members the app calls; it holds what it is given; LineChart draws it plainly.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;

/**
 * A set of points drawn as one line.
 */
public interface ILineDataSet {

    YAxis.AxisDependency getAxisDependency();

    int getEntryCount();
}
