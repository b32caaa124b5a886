/*
 * Edits copies of the current team's two five-entry palettes, shown side by side as Home and Away.
 * Entries 0 and 1 step through 1 to 8, and entry 2 through 0 to 7, with left and right strips that
 * wrap at the ends. Entries 3 and 4 hold packed RGB colours edited by three-channel sliders whose
 * range is stepSize. scaleColor turns a stored colour into slider positions, and packScaledColor
 * turns the positions back in valueChanged. Accept copies both arrays back into the team and
 * returns to the parent; Cancel returns without copying.
 */
package it.ap.poolball.gui.kitscreens;

import it.ap.state.StateHolder;
import it.ap.poolball.ai.GameState;
import it.ap.poolball.ai.HumanTeam;
import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.Slider;
import it.ap.poolball.gui.SliderListener;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.menu.ButtonLayout;
import it.ap.poolball.gui.menu.MenuScreen;
import it.ap.poolball.gui.screens.BackdropFactory;
import it.ap.poolball.gui.screens.MainMenu;
import it.ap.poolball.gui.tutorial.ImageStrip;
import it.ap.poolball.gui.tutorial.PaintFactory;
import it.ap.poolball.gui.tutorial.StripListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class KitEditScreen extends MenuScreen implements StripListener, SliderListener {

    /**
     * This is the slider range. It is 80 only until onShow sets it to a quarter of half the stage
     * width, and layoutWidgets recomputes it on each resize; both colour conversions use its
     * current value.
     */
    int stepSize = 80;
    private HumanTeam team;
    /**
     * homeValues is a working copy of getPalette and awayValues of getAccentPalette, so edits
     * reach the team only on Accept.
     */
    private int[] homeValues;
    private int[] awayValues;
    /**
     * These lists drive event dispatch and painting; onShow clears them before refilling.
     */
    private ArrayList<ImageStrip> steppers = new ArrayList<>();
    private ArrayList<Slider> colorPickers = new ArrayList<>();
    private ImageStrip homeIndex1Stepper, homeIndex0Stepper, homeIndex2Stepper;
    private Slider homeFirstColorPicker, homeSecondColorPicker;
    private ImageStrip awayIndex1Stepper, awayIndex0Stepper, awayIndex2Stepper;
    private Slider awayFirstColorPicker, awaySecondColorPicker;

    // Splits a packed RGB value into components scaled to 0..stepSize
    private int[] scaleColor(int color) {
        int[] rgb = new int[3];
        // The shift binds tighter than the mask, so this masks with 255 shifted left 16. With
        // stepSize 80, 0x336699 gives 51*80/255 = 16, 102*80/255 = 32 and 153*80/255 = 48.
        rgb[0] = ((color & 255 << 16) >> 16) * stepSize / 255;
        rgb[1] = ((color & 255 << 8) >> 8) * stepSize / 255;
        rgb[2] = (color & 255) * stepSize / 255;
        return rgb;
    }

    // Inverse of scaleColor, clamping each component to 0..255
    private int packScaledColor(int red, int green, int blue) {
        // Integer division can lose a little: with stepSize 80, 200 scales to 62 and 62 packs back
        // to 62*255/80 = 197.
        red *= 255;
        red /= stepSize;
        green *= 255;
        green /= stepSize;
        blue *= 255;
        blue /= stepSize;
        if (red < 0) red = 0;
        if (red > 255) red = 255;
        if (green < 0) green = 0;
        if (green > 255) green = 255;
        if (blue < 0) blue = 0;
        if (blue > 255) blue = 255;
        // Each channel is masked after shifting, so the result always fits in 24 bits.
        return (red << 16)&0xff0000 | (green << 8)&0xff00 | blue & 0xff;
    }

    @Override
    public void onShow() {
        super.onShow();
        team = GameState.getInstance().getTeam();
        homeValues = new int[5];
        // Both palettes must have at least five entries, or System.arraycopy throws.
        System.arraycopy(team.getPalette(), 0, homeValues, 0, 5);
        awayValues = new int[5];
        System.arraycopy(team.getAccentPalette(), 0, awayValues, 0, 5);
        BufferedImage[] imgOff = {ImageCache.scrollLeftButton(false), ImageCache.scrollRightButton(false)};
        BufferedImage[] imgOn = {ImageCache.scrollLeftButton(true), ImageCache.scrollRightButton(true)};
        int[] colors = {0xff0000, 0x00ff00, 0x0000ff};
        // stepSize is set before the sliders are built, so their range matches the scaled start
        // values.
        stepSize = getStageWidth() / 8;
        homeIndex1Stepper = new ImageStrip(this, this, imgOff, imgOn, 3, 2);
        homeIndex0Stepper = new ImageStrip(this, this, imgOff, imgOn, 3, 2);
        homeIndex2Stepper = new ImageStrip(this, this, imgOff, imgOn, 3, 2);
        homeFirstColorPicker = new Slider(this, this, colors, scaleColor(homeValues[3]), stepSize, 7);
        homeSecondColorPicker = new Slider(this, this, colors, scaleColor(homeValues[4]), stepSize, 7);
        awayIndex1Stepper = new ImageStrip(this, this, imgOff, imgOn, 3, 2);
        awayIndex0Stepper = new ImageStrip(this, this, imgOff, imgOn, 3, 2);
        awayIndex2Stepper = new ImageStrip(this, this, imgOff, imgOn, 3, 2);
        awayFirstColorPicker = new Slider(this, this, colors, scaleColor(awayValues[3]), stepSize, 7);
        awaySecondColorPicker = new Slider(this, this, colors, scaleColor(awayValues[4]), stepSize, 7);
        // Clearing keeps a second onShow from adding duplicate widgets.
        steppers.clear();
        steppers.add(homeIndex1Stepper);
        steppers.add(homeIndex0Stepper);
        steppers.add(homeIndex2Stepper);
        steppers.add(awayIndex1Stepper);
        steppers.add(awayIndex0Stepper);
        steppers.add(awayIndex2Stepper);
        colorPickers.clear();
        colorPickers.add(homeFirstColorPicker);
        colorPickers.add(homeSecondColorPicker);
        colorPickers.add(awayFirstColorPicker);
        colorPickers.add(awaySecondColorPicker);
        layoutWidgets();
    }

    @Override
    public void onResize() {
        super.onResize();
        // Laid out on every resize so the widgets follow the current stage width.
        layoutWidgets();
    }

    @Override
    public void onMousePressed(int button, int x, int y) {
        super.onMousePressed(button, x, y);
        for (ImageStrip widget : steppers) {
            widget.handlePress(button, x, y);
        }
        for (Slider picker : colorPickers) {
            picker.mousePressed(button, x, y);
        }
    }

    @Override
    public void onMouseDragged(int button, int x, int y) {
        super.onMouseDragged(button, x, y);
        for (ImageStrip widget : steppers) {
            widget.handleMove(button, x, y);
        }
        for (Slider picker : colorPickers) {
            picker.mouseDragged(button, x, y);
        }
    }

    @Override
    public void onMouseReleased(int button, int x, int y) {
        super.onMouseReleased(button, x, y);
        for (ImageStrip widget : steppers) {
            widget.handleRelease(button, x, y);
        }
        for (Slider picker : colorPickers) {
            picker.mouseReleased(button, x, y);
        }
    }

    @Override
    protected ButtonLayout createLayout() {
        return new BackdropFactory();
    }

    @Override
    public void refreshLabels() {
        labels = new String[]{"Accept colors", "Cancel"};
        selectedIndex = -1;
    }

    @Override
    protected void activate(int i) {
        switch (i) {
            case 0:
                System.arraycopy(homeValues, 0, team.getPalette(), 0, 5);
                System.arraycopy(awayValues, 0, team.getAccentPalette(), 0, 5);
                // falls through: accepting also returns to the parent screen
            case 1:
                stage.setGame(parent, true);
                break;
        }
        // Plays the select sound on every activation, Cancel included.
        StateHolder.getCurrent().notifySelect();
    }

    @Override
    public BufferedImage buildBackground() {
        if (backgroundImage == null || wasRepaintRequestedFlag()) {
            backgroundImage = MainMenu.renderImage(this);
        }
        return backgroundImage;
    }

    public void valueChanged(int newPos, Slider slider, int which) {
        // All three channels of the moved slider are repacked. Positions 16, 32 and 48 at stepSize
        // 80 give 0x336699, which goes into slot 3 or 4 of the matching side.
        int color = packScaledColor(slider.getValue(0), slider.getValue(1), slider.getValue(2));
        if (slider == homeFirstColorPicker) {
            homeValues[3] = color;
        } else if (slider == homeSecondColorPicker) {
            homeValues[4] = color;
        } else if (slider == awayFirstColorPicker) {
            awayValues[3] = color;
        } else if (slider == awaySecondColorPicker) {
            awayValues[4] = color;
        }
        redraw(true);
    }

    public void onStripSelected(ImageStrip w, int scroll) {
        if (w == homeIndex0Stepper) {
            // Scroll 0 is the left image and decrements, and any other value increments.
            // Decrementing 1 gives 0, which wraps to 8, and incrementing 8 wraps to 1.
            homeValues[0] += scroll == 0 ? -1 : 1;
            if (homeValues[0] < 1) {
                homeValues[0] = 8;
            }
            if (homeValues[0] > 8) {
                homeValues[0] = 1;
            }
        } else if (w == homeIndex1Stepper) {
            homeValues[1] += scroll == 0 ? -1 : 1;
            if (homeValues[1] < 1) {
                homeValues[1] = 8;
            }
            if (homeValues[1] > 8) {
                homeValues[1] = 1;
            }
        } else if (w == homeIndex2Stepper) {
            homeValues[2] += scroll == 0 ? -1 : 1;
            // Entry 2 uses the range 0 to 7, unlike entries 0 and 1.
            if (homeValues[2] < 0) {
                homeValues[2] = 7;
            }
            if (homeValues[2] > 7) {
                homeValues[2] = 0;
            }
        } else if (w == awayIndex0Stepper) {
            awayValues[0] += scroll == 0 ? -1 : 1;
            if (awayValues[0] < 1) {
                awayValues[0] = 8;
            }
            if (awayValues[0] > 8) {
                awayValues[0] = 1;
            }
        } else if (w == awayIndex1Stepper) {
            awayValues[1] += scroll == 0 ? -1 : 1;
            if (awayValues[1] < 1) {
                awayValues[1] = 8;
            }
            if (awayValues[1] > 8) {
                awayValues[1] = 1;
            }
        } else if (w == awayIndex2Stepper) {
            awayValues[2] += scroll == 0 ? -1 : 1;
            if (awayValues[2] < 0) {
                awayValues[2] = 7;
            }
            if (awayValues[2] > 7) {
                awayValues[2] = 0;
            }
        }
        redraw(true);
    }

    private void layoutWidgets() {
        // This start matches the Score area label in drawTeamPanel, which begins at 40 and adds
        // 10, 54 and 50 to reach 154.
        int y = 154;
        int leftX = getStageWidth() / 4 + 5;
        int rightX = getStageWidth() - getStageWidth() / 4 + 5;
        homeIndex1Stepper.setOrigin(leftX, y);
        awayIndex1Stepper.setOrigin(rightX, y);
        y += SpriteRenderer.fontHeight() + 5;
        homeIndex0Stepper.setOrigin(leftX, y);
        awayIndex0Stepper.setOrigin(rightX, y);
        // Each vertical step here mirrors the step between the labels in drawTeamPanel, so a
        // change to one must be made in the other or the widgets drift off their labels.
        y += SpriteRenderer.fontHeight() / 2 + homeFirstColorPicker.getHeight() / 2 + 35;
        stepSize = getStageWidth() / 8;
        homeFirstColorPicker.setWidth(stepSize);
        awayFirstColorPicker.setWidth(stepSize);
        homeFirstColorPicker.setPosition(leftX, y);
        awayFirstColorPicker.setPosition(rightX, y);
        y += homeSecondColorPicker.getHeight() + 5;
        homeSecondColorPicker.setWidth(stepSize);
        awaySecondColorPicker.setWidth(stepSize);
        homeSecondColorPicker.setPosition(leftX, y);
        awaySecondColorPicker.setPosition(rightX, y);
        y += SpriteRenderer.fontHeight() / 2 + homeSecondColorPicker.getHeight() / 2 + 5;
        homeIndex2Stepper.setOrigin(leftX, y);
        awayIndex2Stepper.setOrigin(rightX, y);
    }

    public void drawTeamPanel(Graphics2D g, int originX, int[] paletteSet, String teamLabel) {
        int blockSize = 25;
        int y = 20 + 20;
        SpriteRenderer.drawText(g, teamLabel, originX, y, 14, window);
        y += 10;
        Rectangle2D.Double rect = new Rectangle2D.Double(originX - blockSize, y, blockSize * 2, blockSize * 2);
        // The preview square is 50 pixels wide and is filled with a paint built from the whole
        // palette, centred on its middle.
        g.setPaint(PaintFactory.createPaintFromArray(paletteSet, originX, y + blockSize, blockSize));
        g.fill(rect);
        g.setPaint(new Color(0xffffff));
        g.draw(rect);
        y += blockSize * 2 + 4;
        rect = new Rectangle2D.Double(originX - blockSize, y, blockSize - 2, blockSize - 2);
        // The two tiles preview entry 0 with the grass image and entry 1 with the target image.
        SpriteRenderer.tileImage(g, ImageCache.grassTile(paletteSet[0]), rect, window);
        rect = new Rectangle2D.Double(originX + 2, y, blockSize - 2, blockSize - 2);
        SpriteRenderer.tileImage(g, ImageCache.targetImage(paletteSet[1]), rect, window);
        y += blockSize + 25;
        SpriteRenderer.drawText(g, "Score area", originX - 5, y, 11, window);
        y += SpriteRenderer.fontHeight() + 5;
        SpriteRenderer.drawText(g, "Control area", originX - 5, y, 11, window);
        y += SpriteRenderer.fontHeight() / 2 + homeFirstColorPicker.getHeight() / 2 + 35;
        SpriteRenderer.drawText(g, "First color", originX - 5, y, 11, window);
        y += homeSecondColorPicker.getHeight() + 5;
        SpriteRenderer.drawText(g, "Second color", originX - 5, y, 11, window);
        y += SpriteRenderer.fontHeight() / 2 + homeSecondColorPicker.getHeight() / 2 + 5;
        SpriteRenderer.drawText(g, "Pattern", originX - 5, y, 11, window);
    }

    @Override
    public void draw(Graphics2D g) {
        super.draw(g);
        // The panels are redrawn only when a repaint was requested, while the widgets are painted
        // on every call.
        if (wasRepaintRequestedFlag()) {
            drawTeamPanel(g, getStageWidth() / 4, homeValues, "Home");
            drawTeamPanel(g, getStageWidth() - getStageWidth() / 4, awayValues, "Away");
        }
        for (ImageStrip widget : steppers) {
            widget.paint(g, shapes, true, window);
        }
        for (Slider picker : colorPickers) {
            picker.paint(g, shapes, true);
        }
    }
}
