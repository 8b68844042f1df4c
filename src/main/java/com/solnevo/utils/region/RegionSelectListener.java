/*
 * Callback that receives the province, city and district MyRegion values.
 */
package com.solnevo.utils.region;

import com.solnevo.data.model.MyRegion;

public interface RegionSelectListener {

    void onRegionSelected(MyRegion province, MyRegion city, MyRegion district);
}
