/*
 * Lists the current team's saved paths as rows, each with a thumbnail and a select button, plus
 * optional rows for buying another path or another drag, and the player's money. rebuildButtons
 * rereads the team from GameState and recreates the buttons, so it runs on every show and after
 * each purchase. layoutButtons and drawPurchaseList walk the rows in the same order with the same
 * 70-pixel step, so each button lines up with its drawn row. Selecting a path stores its index and
 * opens DragPathEditScreen, which reads that index through getSelectedPathIndex when its parent is
 * this screen.
 */
package it.ap.poolball.gui.kitscreens;

import it.ap.physics.Point2;
import it.ap.state.StateHolder;
import it.ap.poolball.ai.GameState;
import it.ap.poolball.ai.HumanTeam;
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
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class DragShopScreen extends MenuScreen implements StripListener {

    private HumanTeam shopData;
    private ArrayList<ImageStrip> pathButtons = new ArrayList<ImageStrip>();
    /**
     * Null when the team cannot add another path or cannot afford one; every use checks for null.
     */
    private ImageStrip buyPatternButton = null;
    /**
     * Null unless the team can both add a trophy and level up.
     */
    private ImageStrip buyDragButton;
    /**
     * Stays -1 until a path button is chosen.
     */
    private int selectedPathIndex = -1;

    @Override
    public void onShow() {
        super.onShow();
        rebuildButtons();
    }

    @Override
    public void onResize() {
        super.onResize();
        layoutButtons();
    }

    private void rebuildButtons() {
        BufferedImage[] imgOff = {ImageCache.selectButton(false)};
        BufferedImage[] imgOn = {ImageCache.selectButton(true)};
        // Drawing is locked only if it is not already held here, and the finally block unlocks
        // only in that case. A caller that already holds the lock keeps it, and an exception still
        // releases a lock taken here.
        boolean needsUnlock = !isDrawLockedHere();
        if (needsUnlock) {
            lockDraw();
        }
        try {
            shopData = GameState.getInstance().getTeam();
            // Clearing first keeps a rebuild from stacking a second button for each path.
            pathButtons.clear();
            for(int k=0; k< shopData.getPaths().size(); k++) {
                pathButtons.add(new ImageStrip(this, this, imgOff, imgOn, 2));
            }
            BufferedImage[] imgButton = {ImageCache.buyButton(false)};
            BufferedImage[] imgSelected = {ImageCache.buyButton(true)};
            if (shopData.canAddPath() && shopData.canAffordPath()) {
                buyPatternButton = new ImageStrip(this, this, imgButton, imgSelected, 2);
            } else {
                buyPatternButton = null;
            }
            if (shopData.canAddTrophy() && shopData.canLevelUp()) {
                buyDragButton = new ImageStrip(this, this, imgButton, imgSelected, 2);
            } else {
                buyDragButton = null;
            }
            layoutButtons();
        } finally {
            if (needsUnlock) {
                unlockDraw();
            }
        }
    }

    @Override
    public void onMousePressed(int button, int x, int y) {
        super.onMousePressed(button, x, y);
        for (ImageStrip widget : pathButtons) {
            widget.handlePress(button, x, y);
        }
        if (buyPatternButton != null) {
            buyPatternButton.handlePress(button, x, y);
        }
        if (buyDragButton != null) {
            buyDragButton.handlePress(button, x, y);
        }
    }

    @Override
    public void onMouseDragged(int button, int x, int y) {
        super.onMouseDragged(button, x, y);
        for (ImageStrip widget : pathButtons) {
            widget.handleMove(button, x, y);
        }
        if (buyPatternButton != null) {
            buyPatternButton.handleMove(button, x, y);
        }
        if (buyDragButton != null) {
            buyDragButton.handleMove(button, x, y);
        }
    }

    @Override
    public void onMouseReleased(int button, int x, int y) {
        super.onMouseReleased(button, x, y);
        for (ImageStrip widget : pathButtons) {
            widget.handleRelease(button, x, y);
        }
        if (buyPatternButton != null) {
            buyPatternButton.handleRelease(button, x, y);
        }
        if (buyDragButton != null) {
            buyDragButton.handleRelease(button, x, y);
        }
    }

    @Override
    protected ButtonLayout createLayout() {
        return new BackdropFactory();
    }

    @Override
    public void refreshLabels() {
        // Back is the only label, so it is the only index that activate handles.
        labels = new String[]{"Back"};
        selectedIndex = -1;
    }

    public int getSelectedPathIndex() {
        return selectedPathIndex;
    }

    public void onStripSelected(ImageStrip w, int scroll) {
        // Buttons are matched by identity. Index stays -1 for the two buy buttons or an unknown
        // strip.
        int index = -1;
        for (int k = 0; k < pathButtons.size(); k++) {
            if (pathButtons.get(k) == w) {
                index = k;
                break;
            }
        }
        boolean requireUpdate = false;
        if (index >= 0) {
            selectedPathIndex = index;
            stage.setGame(Widget.create(DragPathEditScreen.class.getName(), stage, window), false);
        } else if (buyPatternButton == w) {
            // Purchases change the team's counts and money, so the button set is rebuilt and the
            // rows are redrawn in full below.
            shopData.buyPath();
            requireUpdate = true;
        } else if (buyDragButton == w) {
            shopData.levelUp();
            requireUpdate = true;
        }
        if (requireUpdate) {
            rebuildButtons();
            redraw(true);
        }
    }

    @Override
    protected void activate(int i) {
        switch (i) {
            case 0:
                stage.setGame(parent, true);
                break;
        }
        // The select notice is sent for any index.
        StateHolder.getCurrent().notifySelect();
    }

    @Override
    public BufferedImage buildBackground() {
        // The rendered background is cached and rebuilt only when it is missing or a repaint was
        // requested.
        if (backgroundImage == null || wasRepaintRequestedFlag()) {
            backgroundImage = MainMenu.renderImage(this);
        }
        return backgroundImage;
    }

    private void layoutButtons() {
        int y = 10;
        for (ImageStrip widget : pathButtons) {
            // Worked example: with two paths and canAddPath true, the path buttons sit at y 40 and
            // 110, the path purchase button at 180 and the drag purchase button at 250, all 70
            // pixels from the right edge.
            widget.setOrigin(getStageWidth() - 70, y + 30);
            y += 70;
        }
        // The row is reserved whenever canAddPath holds, even if the button is null because money
        // is short, because drawPurchaseList draws that row under the same test.
        if (shopData.canAddPath()) {
            if (buyPatternButton != null) {
                buyPatternButton.setOrigin(getStageWidth() - 70, y + 30);
            }
            y += 70;
        }
        if (buyDragButton != null) {
            buyDragButton.setOrigin(getStageWidth() - 70, y + 30);
        }
    }

    private void drawPurchaseList(Graphics2D g) {
        int y = 10;
        int x = 40;
        for (Point2[] path : shopData.getPaths()) {
            g.setPaint(new Color(0xffffff));
            g.drawRect(10, y, getStageWidth() - 20, 60);
            // Each thumbnail is a 70 by 40 grass rectangle at x 50, 10 pixels into the row.
            Rectangle2D.Double rect = new Rectangle2D.Double(x + 10, y + 10, 70, 40);
            SpriteRenderer.tileImage(g, ImageCache.grassBackground(), rect, window);
            int left = x + 10;
            int top = y + 10;
            g.setPaint(new Color(0xff0000));
            for (Point2 point : path) {
                // Path coordinates are rounded and added unscaled as pixel offsets from the
                // thumbnail's corner, as 2-pixel circles.
                g.draw(new Ellipse2D.Double(left + Math.round(point.getX()), top + Math.round(point.getY()), 2, 2));
            }
            y += 70;
        }
        if (shopData.canAddPath()) {
            g.setPaint(new Color(0xffffff));
            g.drawRect(10, y, getStageWidth() - 20, 60);
            Rectangle2D.Double rect = new Rectangle2D.Double(x + 10, y + 10, 70, 40);
            SpriteRenderer.tileImage(g, ImageCache.grassBackground(), rect, window);
            String description2;
            // The label depends on canLevelUp, while the cost shown is getUpgradeCost.
            if (shopData.canLevelUp()) {
                description2 = "Unlock for";
            } else {
                description2 = "Available for";
            }
            SpriteRenderer.drawText(g, description2, x + 45, y + 29, 14, window);
            SpriteRenderer.drawText(g, shopData.getUpgradeCost() + " money", x + 45, y + 31, 13, window);
            y += 70;
        }
        if (shopData.canAddTrophy()) {
            g.setPaint(new Color(0xffffff));
            g.drawRect(10, y, getStageWidth() - 20, 60);
            SpriteRenderer.drawText(g, "Available drags: " + shopData.getTrophies(), x, y + 29, 6, window);
            String description;
            // The wording follows whether the drag purchase button exists.
            if (buyDragButton != null) {
                description = "You can add a drag for " + shopData.getLevelCost() + " money";
            } else {
                description = "A new drag costs " + shopData.getLevelCost() + " money";
            }
            SpriteRenderer.drawText(g, description, x, y + 31, 5, window);
            y += 70;
        }
        // The money line is centred horizontally at the y just past the last row drawn.
        SpriteRenderer.drawText(g, "Available money: " + shopData.getPoints(), getStageWidth() / 2, y, 13, window);
    }

    @Override
    public void draw(Graphics2D g) {
        super.draw(g);
        // Rows are drawn only when a repaint was requested, while the buttons are painted on every
        // call.
        if (wasRepaintRequestedFlag()) {
            drawPurchaseList(g);
        }

        for (ImageStrip widget : pathButtons) {
            widget.paint(g, shapes, true, window);
        }
        if (buyPatternButton != null) {
            buyPatternButton.paint(g, shapes, true, window);
        }
        if (buyDragButton != null) {
            buyDragButton.paint(g, shapes, true, window);
        }
    }
}
