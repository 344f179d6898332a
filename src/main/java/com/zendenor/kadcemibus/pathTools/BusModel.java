package com.zendenor.kadcemibus.pathTools;

import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.lineutils.LineObject;

/**
 * One route instruction. kind is the step AStar makes it for: 0 walk, 1 board, 3 stay on, 4 get
 * off. A boarding row also gets the line's flag through setBus.
 */
public class BusModel {
    private String name;
    private int kind;
    /**
     * Line flag as in the list file; -1 while not set.
     */
    private int bus = -1;

    public BusModel(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    public void setBus(int flag) {
        this.bus = flag;
    }

    public String getName() {
        return name;
    }

    /**
     * A boarding row shows the line type's tile, the same as the line grids (LineObject.getColor);
     * every other row shows the arrow.
     */
    public int getImage_drawable() {
        if (kind == Constants.ULAZ_U_BUS) {
            LineObject lineObject = new LineObject();
            lineObject.setFlag(bus);
            return lineObject.getColor()[0];
        }
        return R.drawable.arrow;
    }
}
