/*
 * Presents every save slot as a row and loads the one the user clicks. onShow builds one image
 * strip per slot and leaves a null entry for each empty slot, so a list index always equals a slot
 * number. layoutSlots, drawSlots and the hover test all walk the same 30-pixel rows starting at y
 * = 10. Mouse events go to the strips, which call back onStripSelected. That method maps the strip
 * to its index and calls loadGame, which asks the environment to load the slot and then switches
 * the stage to the parent screen or to an error dialog.
 */
package it.ap.poolball.gui.saveload;

import it.ap.state.StateHolder;
import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.menu.ButtonLayout;
import it.ap.poolball.gui.menu.MenuScreen;
import it.ap.poolball.gui.screens.BackdropFactory;
import it.ap.poolball.gui.screens.MainMenu;
import it.ap.poolball.gui.tutorial.ImageStrip;
import it.ap.poolball.gui.tutorial.StripListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Load-game screen: shows every save slot, with a clickable image strip on
 * each non-empty one. Selecting a slot loads it and returns to the previous screen.
 * The autosave slot is displayed with " (AUTOSAVE)" appended.
 */
public class LoadMenu extends MenuScreen implements StripListener {

    /**
     * One entry per slot, in slot order, and null where describe reports nothing saved, so only
     * loadable slots get a strip. It is built by onShow, and the mouse handlers, layoutSlots and
     * draw rely on it existing.
     */
    private ArrayList<ImageStrip> slots;
    /**
     * Slot chosen through a strip, or -1; loadGame reads it and sets it back to -1 on both
     * outcomes.
     */
    private int selectedSlot = -1;
    /**
     * Row index under the pointer, or -1; drawSlots paints that row in the lighter colour.
     */
    private int hoveredSlot  = -1;

    @Override
    public void onShow() {
        super.onShow();
        BufferedImage[] images      = {ImageCache.loadButton(false)};
        BufferedImage[] hoverImages = {ImageCache.loadButton(true)};
        slots = new ArrayList<ImageStrip>();
        it.ap.poolball.ai.AppEnvironment env = it.ap.poolball.ClassFactory.getInstance();
        // Unlike the save screen, this covers all getSlotCount() slots, the last (autosave)
        // included.
        for (int i = 0; i < env.getSlotCount(); i++) {
            // describe returns null for an empty slot, and that slot gets a null placeholder
            // instead of a strip.
            if (env.describe(i, null) != null) {
                slots.add(new ImageStrip(this, this, images, hoverImages, 2));
            } else {
                slots.add(null);
            }
        }
        hoveredSlot = -1;
        layoutSlots();
    }

    @Override
    public void onResize() {
        // Hover is dropped and the strips are re-anchored to the new stage width before the
        // superclass handles the resize.
        hoveredSlot = -1;
        layoutSlots();
        super.onResize();
    }

    @Override
    public void onMousePressed(int button, int x, int y) {
        super.onMousePressed(button, x, y);
        for (ImageStrip slot : slots) {
            if (slot != null) slot.handlePress(button, x, y);
        }
    }

    @Override
    public void onMouseReleased(int button, int x, int y) {
        super.onMouseReleased(button, x, y);
        for (ImageStrip slot : slots) {
            if (slot != null) slot.handleRelease(button, x, y);
        }
    }

    @Override
    public void onMouseDragged(int button, int x, int y) {
        super.onMouseDragged(button, x, y);
        it.ap.poolball.ai.AppEnvironment env = it.ap.poolball.ClassFactory.getInstance();
        int newHover = -1;
        // Hit-testing uses the drawSlots geometry: rows 28 px tall every 30 px from y = 10,
        // spanning x from 15 to width − 15. For example, y = 45 falls in row 1 (40..68), while y =
        // 39 lies in the 2-px gap between rows and gives -1.
        if (x >= 15 && x <= getStageWidth() - 15) {
            int sy = 10;
            for (int i = 0; i < env.getSlotCount(); i++) {
                if (y >= sy && y <= sy + 28) {
                    newHover = i;
                    break;
                }
                sy += 30;
            }
        }
        // Repaint only when the hovered row changes, so moves within one row cost no redraw.
        if (newHover != hoveredSlot) {
            hoveredSlot = newHover;
            redraw(true);
        }
        for (ImageStrip slot : slots) {
            if (slot != null) slot.handleMove(button, x, y);
        }
    }

    @Override
    public void refreshLabels() {
        // The only menu button is Back, at index 0, which activate handles.
        labels        = new String[]{"Back"};
        selectedIndex = -1;
    }

    @Override
    protected void activate(int index) {
        switch (index) {
            case 0:
                stage.setGame(parent, true);
                break;
        }
        StateHolder.getCurrent().notifySelect();
    }

    @Override
    public BufferedImage buildBackground() {
        // The background is rebuilt only when missing or when a repaint was requested; otherwise
        // the cached image is reused.
        if (backgroundImage == null || wasRepaintRequestedFlag()) {
            backgroundImage = MainMenu.renderImage(this);
        }
        return backgroundImage;
    }

    @Override
    protected ButtonLayout createLayout() {
        return new BackdropFactory();
    }

    private void layoutSlots() {
        int sy = 10;
        for (ImageStrip slot : slots) {
            // Each strip is anchored 60 px left of the right edge, centred in its 28-px row (sy +
            // 14). Empty slots still advance sy, so each row stays at its slot's position.
            if (slot != null)
                slot.setOrigin(getStageWidth() - 60, sy + 14);
            sy += 30;
        }
    }

    private void drawSlots(Graphics2D g) {
        int sy = 10;
        it.ap.poolball.ai.AppEnvironment env = it.ap.poolball.ClassFactory.getInstance();
        for (int i = 0; i < env.getSlotCount(); i++) {
            Color gridColor, outlineColor;
            // The hovered row uses a brighter green component (202 instead of 148). Both states
            // draw a translucent outer band and an opaque inner fill inset by 2 px.
            if (i == hoveredSlot) {
                gridColor    = new Color(7, 202, 229, 140);
                outlineColor = new Color(7, 202, 229);
            } else {
                gridColor    = new Color(7, 148, 229, 140);
                outlineColor = new Color(7, 148, 229);
            }
            g.setPaint(gridColor);
            g.fillRect(15, sy, getStageWidth() - 30, 28);
            g.setPaint(outlineColor);
            g.fillRect(17, sy + 2, getStageWidth() - 34, 24);
            String label = env.describe(i, null);
            if (label == null) label = "<EMPTY>";
            // The last slot index is the autosave, so only that label gets the suffix.
            if (i == env.getSlotCount() - 1)
                label += " (AUTOSAVE)";
            SpriteRenderer.drawText(g, label, 25, sy + 14, 7, window);
            sy += 30;
        }
    }

    private void loadGame() {
        // Success depends only on loadState for the chosen slot.
        boolean success = it.ap.poolball.ClassFactory.getInstance()
                .loadState(selectedSlot);
        if (success) {
            // Only a StartMenu parent is told to start and is handed the loaded match; for any
            // other parent the stage simply returns to it.
            if (parent instanceof it.ap.poolball.gui.screens.StartMenu) {
                ((it.ap.poolball.gui.screens.StartMenu) parent).startRequested = true;
                // The cast throws ClassCastException if loadMatch returns something other than a
                // MenuState; null passes.
                MenuState loaded = (MenuState)
                    it.ap.poolball.ClassFactory.getInstance().loadMatch(selectedSlot);
                if (loaded != null)
                    ((it.ap.poolball.gui.screens.StartMenu) parent).savedGame = loaded;
            }
            selectedSlot = -1;
            stage.setGame(parent, true);
        } else {
            // On failure an OK dialog with no listener replaces this screen.
            it.ap.poolball.gui.dialog.OkDialog dialog = (it.ap.poolball.gui.dialog.OkDialog)
                Widget.create(
                    it.ap.poolball.gui.dialog.OkDialog.class.getName(),
                    stage, window);
            dialog.show(null, new String[]{"Failed to load game"});
            selectedSlot = -1;
            stage.setGame(dialog, false);
        }
    }

    @Override
    public void draw(Graphics2D g) {
        super.draw(g);
        // Slot rows are painted only on frames that requested a repaint, while the strips are
        // painted on every frame on top of them.
        if (wasRepaintRequestedFlag()) {
            drawSlots(g);
        }
        for (ImageStrip slot : slots) {
            if (slot != null)
                slot.paint(g, shapes, true, window);
        }
    }

    public void onStripSelected(ImageStrip strip, int buttonType) {
        int idx = -1;
        // The loop compares by identity to find which slot's strip fired; null entries never
        // match.
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i) == strip) {
                idx = i;
                break;
            }
        }
        if (idx >= 0) {
            selectedSlot = idx;
            String existing = it.ap.poolball.ClassFactory.getInstance()
                    .describe(selectedSlot, null);
            // describe is checked again at click time, so a slot that has become empty since
            // onShow is not loaded.
            if (existing != null) {
                loadGame();
            }
        }
    }
}
