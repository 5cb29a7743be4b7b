/*
 * A vertical LinearLayoutManager with auto-measure turned on, so a RecyclerView inside a scrolling
 * parent sizes itself to all its rows.
 */
package net.peldavan.yiping.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在滚动容器(NestedScrollView)里的列表用：高度按全部行来量，所有行都摆出来。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        // 自动测量：父容器不限高度时，RecyclerView 摆出所有行，高度是各行之和
        setAutoMeasureEnabled(true);
    }
}
