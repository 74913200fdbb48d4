package zennoren.fr.gameone.ui;

import java.util.ArrayList;

/**
 * List of hit areas
 * Hit areas are checked in the order they have been added
 * The id of the first hit area to contain a point is returned by hitTest()
 */
public class HitAreaList {
    private final ArrayList<HitArea> areas;

    public HitAreaList() {
        areas = new ArrayList<>();
    }

    public int hitTest(float x, float y) {
        for(HitArea area : areas) {
            if(area.contains(x, y)) {
                return area.getId();
            }
        }

        // -1 means no hit, so no area may use -1 as its id.
        return -1;
    }

    public void clear() {
        areas.clear();
    }

    public void add(HitArea area) {
        areas.add(area);
    }
}
