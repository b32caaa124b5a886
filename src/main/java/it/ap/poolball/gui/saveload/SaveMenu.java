/*
 * Lets the user write the current game into one of the manual save slots, asking before an
 * overwrite. onShow builds a strip for every slot except the last (the autosave), and the mouse
 * handlers forward events to those strips. onStripSelected saves straight away into an empty slot,
 * or opens a yes/no dialog with this screen as its listener. A Yes answer only sets
 * pendingConfirm; the save itself runs from onShow when the stage shows this screen again. After a
 * successful save, the next onShow goes on to the parent screen. setGame must supply a game before
 * saving, or saveMatch is not called.
 */
package it.ap.poolball.gui.saveload;

import it.ap.physics.World;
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
 * Save-game screen: presents the save slots (all but the last, autosave slot)
 * as image strips. Clicking a strip asks for confirmation if the slot already
 * holds a game, then saves the current game to it and reports the result.
 */
public class SaveMenu extends MenuScreen
        implements StripListener, it.ap.poolball.gui.dialog.DialogListener {

    /**
     * One strip per offered slot, so a list index is the slot number passed to describe,
     * saveState and saveMatch. Rebuilt on every fresh onShow.
     */
    private ArrayList<ImageStrip> slots;
    /**
     * Set after a successful save. The next onShow then leaves for the parent instead of
     * rebuilding the list.
     */
    private boolean               saved          = false;
    /**
     * Set by onResult when the user confirms an overwrite, and consumed once by the next onShow.
     */
    private boolean               pendingConfirm = false;
    /**
     * Slot index chosen through a strip. It is kept while the confirm dialog is open, read by
     * saveGame and reset there.
     */
    private int                   selectedSlot   = -1;
    /**
     * Game handed to saveMatch; while it is null, no match is written.
     */
    private World                 saveGame       = null;
    /**
     * Passed unchanged to saveMatch together with the game.
     */
    private boolean               friendlyMatch  = false;
    /**
     * Hovered row or -1. Only onMouseDragged sets it, and it is cleared on show and on resize.
     */
    private int                   hoveredSlot    = -1;

    @Override
    public void init() {
        // Clears any game from an earlier visit. With no game set, saveGame writes nothing, and
        // the message shown depends only on saveState.
        saveGame = null;
        super.init();
    }

    /**
     * A later init call clears the game again, so the game stays in effect only if no init follows
     * this call.
     */
    public void setGame(World game, boolean friendlyMatch) {
        this.saveGame        = game;
        this.friendlyMatch   = friendlyMatch;
    }

    @Override
    public void onShow() {
        // Returning after a successful save: go to the parent without rebuilding the strips.
        if (saved) {
            stage.setGame(parent, true);
            return;
        }
        // Returning after a confirmed overwrite: save now, which opens the result dialog.
        // super.onShow and the strip rebuild are skipped on this path.
        if (pendingConfirm) {
            pendingConfirm = false;
            saveGame();
            return;
        }
        super.onShow();
        BufferedImage[] images      = {ImageCache.saveButton(false)};
        BufferedImage[] hoverImages = {ImageCache.saveButton(true)};
        slots = new ArrayList<ImageStrip>();
        it.ap.poolball.ai.AppEnvironment env = it.ap.poolball.ClassFactory.getInstance();
        // getSlotCount() - 1 strips: the last slot is the autosave and is never offered here. A
        // slot count of 1 or less gives no strips.
        for (int i = 0; i < env.getSlotCount() - 1; i++) {
            // Every offered slot gets a strip whether empty or not, since saving into an empty
            // slot is allowed.
            slots.add(new ImageStrip(
                    this, this,
                    images, hoverImages, 2));
        }
        hoveredSlot = -1;
        layoutSlots();
    }

    @Override
    public void onResize() {
        // Hover is cleared on each resize and set again only by onMouseDragged. Re-laying out keeps
        // the strips anchored to the current stage width.
        hoveredSlot = -1;
        layoutSlots();
        super.onResize();
    }

    @Override
    public void onMousePressed(int button, int x, int y) {
        super.onMousePressed(button, x, y);
        for (ImageStrip slot : slots) {
            slot.handlePress(button, x, y);
        }
    }

    @Override
    public void onMouseReleased(int button, int x, int y) {
        super.onMouseReleased(button, x, y);
        for (ImageStrip slot : slots) {
            slot.handleRelease(button, x, y);
        }
    }

    @Override
    public void onMouseDragged(int button, int x, int y) {
        super.onMouseDragged(button, x, y);
        it.ap.poolball.ai.AppEnvironment env = it.ap.poolball.ClassFactory.getInstance();
        int newHover = -1;
        // Uses the same row geometry as drawSlots and layoutSlots: 28-px rows every 30 px from y =
        // 10. For example, y = 75 lands in row 2 (70..98) when that row exists.
        if (x >= 15 && x <= getStageWidth() - 15) {
            int sy = 10;
            for (int i = 0; i < env.getSlotCount() - 1; i++) {
                if (y >= sy && y <= sy + 28) {
                    newHover = i;
                    break;
                }
                sy += 30;
            }
        }
        // Repaint only when the hovered row actually changes.
        if (newHover != hoveredSlot) {
            hoveredSlot = newHover;
            redraw(true);
        }
        for (ImageStrip slot : slots) {
            slot.handleMove(button, x, y);
        }
    }

    @Override
    public void refreshLabels() {
        labels        = new String[]{"Back"};
        selectedIndex = -1;
    }

    @Override
    protected void activate(int index) {
        switch (index) {
            case 0:
                // Back returns to the parent without saving anything.
                stage.setGame(parent, true);
                break;
        }
        StateHolder.getCurrent().notifySelect();
    }

    @Override
    public BufferedImage buildBackground() {
        // The cached background is rebuilt only when absent or when a repaint was requested.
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
            // Each strip sits 60 px from the right edge, centred in its 28-px row.
            slot.setOrigin(getStageWidth() - 60, sy + 14);
            sy += 30;
        }
    }

    private void drawSlots(Graphics2D g) {
        int sy = 10;
        it.ap.poolball.ai.AppEnvironment env = it.ap.poolball.ClassFactory.getInstance();
        for (int i = 0; i < env.getSlotCount() - 1; i++) {
            Color gridColor, outlineColor;
            // The hovered row gets the brighter green component. Labels come from describe, with
            // <EMPTY> for unused slots, and no autosave suffix is needed because that slot is not
            // listed.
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
            SpriteRenderer.drawText(g, label, 25, sy + 14, 7, window);
            sy += 30;
        }
    }

    private void saveGame() {
        // The reported outcome is taken from saveState before writing; saveMatch runs only when
        // that check passes and a game is set.
        boolean success = it.ap.poolball.ClassFactory.getInstance()
                .saveState(selectedSlot);
        if (success && saveGame != null) {
            it.ap.poolball.ClassFactory.getInstance().saveMatch(selectedSlot, friendlyMatch, saveGame);
        }
        selectedSlot = -1;
        // The result dialog has no listener. When the stage next shows this screen, onShow checks
        // saved to decide what happens.
        it.ap.poolball.gui.dialog.OkDialog dialog = (it.ap.poolball.gui.dialog.OkDialog)
            Widget.create(
                it.ap.poolball.gui.dialog.OkDialog.class.getName(),
                stage, window);
        if (success) {
            dialog.show(null, new String[]{"Game successfully saved"});
            // Only success sets saved. After a failure, the next onShow rebuilds the slot list so
            // the user can pick again.
            saved = true;
        } else {
            dialog.show(null, new String[]{"Failed to save game"});
        }
        stage.setGame(dialog, false);
    }

    @Override
    public void draw(Graphics2D g) {
        super.draw(g);
        // Rows are repainted only when a repaint was requested, while the strips are painted on
        // every frame.
        if (wasRepaintRequestedFlag()) {
            drawSlots(g);
        }
        for (ImageStrip slot : slots) {
            slot.paint(g, shapes, true, window);
        }
    }

    public void onStripSelected(ImageStrip strip, int buttonType) {
        int idx = -1;
        // Strip identity gives the list index, which equals the slot number.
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
            // An empty slot is saved at once. For an occupied slot the user is asked first; the
            // answer arrives through onResult, while selectedSlot keeps the choice for the later
            // save.
            if (existing == null) {
                saveGame();
            } else {
                it.ap.poolball.gui.dialog.YesNoDialog dialog = (it.ap.poolball.gui.dialog.YesNoDialog)
                    Widget.create(
                        it.ap.poolball.gui.dialog.YesNoDialog.class.getName(),
                        stage, window);
                dialog.show(this,
                        new String[]{"Are you sure you want to overwrite", "existing saved game?"});
                stage.setGame(dialog, false);
            }
        }
    }

    public void onResult(Widget dialog, int selected) {
        // Only answer 0 confirms. Any other answer leaves pendingConfirm false, so the next onShow
        // rebuilds the list and nothing is saved.
        if (selected == 0) {
            pendingConfirm = true;
        }
    }
}
