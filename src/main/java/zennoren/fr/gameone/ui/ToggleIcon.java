/*
 * One-quad batch showing a 341 by 141 icon at x 600 when setState gets true and x 10 when false;
 * only positions are re-uploaded.
 */
package zennoren.fr.gameone.ui;

import zennoren.fr.gameone.render.TexturedQuadBatch;

public class ToggleIcon extends TexturedQuadBatch {
    public ToggleIcon(int texture) {
        super(1, texture);

        addQuad(600, 400, 941, 541, 0.0f, 1.0f, 1.0f, 0);
        refresh();
    }

    public void setState(boolean state) {
        if(state) {
            updateQuad(0, 600, 400, 941, 541);
        } else {
            updateQuad(0, 10, 400, 351, 541);
        }

        uploadPositions();
    }

    public void refresh() {
        uploadBuffers();
    }
}
