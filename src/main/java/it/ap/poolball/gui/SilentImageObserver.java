/*
 * An ImageObserver whose imageUpdate ignores every update and returns false, asking AWT for no
 * further notifications.
 */
package it.ap.poolball.gui;

import java.awt.Image;
import java.awt.image.ImageObserver;

class SilentImageObserver implements ImageObserver {
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        return false;
    }

}
