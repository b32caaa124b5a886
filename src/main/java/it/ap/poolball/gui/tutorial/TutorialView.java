/*
 * Runs the tutorial as a TablePanel that moves through numbered steps. The step field selects the
 * text, the table layout from createLayout, the highlighted rectangle and whether the next button
 * strip is shown. showStep, reached through advanceStep, applies a step; steps advance when the
 * button is clicked, after given mouse releases, or when onUpdate sees the player's disk in the
 * control area. paintScene draws the table through the superclass, then the pulsing highlight, the
 * text box in the top-right corner and the button, adding repaint areas to shapes.
 */
package it.ap.poolball.gui.tutorial;

import it.ap.physics.Point2;
import it.ap.shape.Pocket;
import it.ap.physics2.World;
import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.shape.CachedBallShape;
import it.ap.poolball.gui.layout.StandardTable;
import it.ap.poolball.gui.layout.TutorialTable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class TutorialView extends TablePanel 
{
	private ImageStrip currentStrip;
	/**
	 * Holds the next button while it is hidden during steps 4 to 6 and 13 to 15.
	 */
	private ImageStrip savedStrip;
	private Rectangle2D highlightRect;
	
	private String[] lines;
	/**
	 * True while the text box must be drawn again.
	 */
	private boolean textDirty = true;
	
	private int step = 0;

	/**
	 * pulse runs from 0 up to 41 and back, flipping direction at the ends; it sets the highlight's
	 * alpha, 30 + 5 * pulse, so from 30 to 235.
	 */
	private int pulse = 0, pulseDir = 1;
	
	/**
	 * While true, findBallAt finds nothing, so drags before step 8 cannot pick up a disk.
	 */
	private boolean inputLocked = false;
	
	public void init() {
		super.init();
		
		textDirty = true;
		highlightRect = null;
		
		// Alignment 1 centres the button on the origin horizontally with its top edge at the
		// origin's y.
		currentStrip = new ImageStrip(this, this, 
				new BufferedImage[] { ImageCache.nextButton(false) }, 
				new BufferedImage[] { ImageCache.nextButton(true) }, 
				1);
		
		showStep(0);
		clearHighlight();
	}
	
	public void onUpdate() {
		super.onUpdate();
		
		// Only a visible highlight pulses, and it asks for a redraw on every update.
		if( highlightRect != null ) {
			pulse += pulseDir;
			if( pulse > 40 || pulse <= 0 )
				pulseDir = -pulseDir;
			
			redraw(false);
		}
		
		// Step 13 advances once the player's disk (slot 1, after the target disk) lies inside side
		// 0's control area.
		if (step == 13) {
			try {
				CachedBallShape b = balls.get(1);
				if ((b != null) && gameEngine.isInControlArea(0, b.centerX, b.centerY)) {
					advanceStep();
				}
			} catch (ArrayIndexOutOfBoundsException ex) {}
		}
	}
	
	public void updateViewport() {
		super.updateViewport();
		if( currentStrip != null ) {
			// The button stays 30 pixels from the right edge, 15 pixels below the text box.
			currentStrip.setOrigin(getStageWidth() - 30, 15 + totalTextHeight());
			redraw(false);
		}
	}
	
	public void onMousePressed(int button, int x, int y) {
		super.onMousePressed(button, x, y);
		
		if( currentStrip != null )
			currentStrip.handlePress(button, x, y);
	}
	
	protected int findBallAt(int x, int y) {
		// No disk can be picked before step 4 or during a locked drag.
		if (!inputLocked && (step > 3)) {
			return super.findBallAt(x, y);
		}
		return -1;
	}
	
	public void onMouseDragged(int button, int x, int y) {
		if (step < 8) {
			inputLocked = true;
		}
		// finally clears the lock even if the superclass throws.
		try {
			super.onMouseDragged(button, x, y);
		} finally {
			inputLocked = false;
		}
		
		if( currentStrip != null )
			currentStrip.handleMove(button, x, y);
	}

	public void onMouseReleased(int button, int x, int y) {
		// Read before the superclass handles the release, so step 15 can tell that a drag move
		// just ended: a ball was selected before and none is after.
		boolean hasSelectedBall = (selectedBall != null);
		
		super.onMouseReleased(button, x, y);
		
		if( currentStrip != null )
			currentStrip.handleRelease(button, x, y);
		
		// Steps 4, 5 and 6 each advance when the release leaves dragState at the value that step
		// waits for.
		if (step == 4) {
			if (dragState == 1) {
				advanceStep();
			}
		} else if (step == 5) {
			if (dragState == 2) {
				advanceStep();
			}
		} else if (step == 6) {
			if (dragState == 0) {
				advanceStep();
			}
		} else if (step == 14) {
			if (selectedBall != null) {
				advanceStep();
			}
		} else if (step == 15) {
			if (hasSelectedBall && (button == MouseEvent.BUTTON1) && (selectedBall == null)) {
				advanceStep();
			}
		}
		
	}
	
	public void onStripSelected(ImageStrip stripe, int idx) {
		super.onStripSelected(stripe, idx);
		// Only the tutorial's own button advances the step.
		if( stripe == currentStrip )
			advanceStep();
	}

	private int maxLineWidth() {
		if( lines == null )
			return 0;
		
		int max = 0;
		for(String s : lines) {
			// A line of n characters is n widths plus n - 1 gaps, e.g. 10 characters of width 8
			// with spacing 1 give 89.
			int w = s.length() * SpriteRenderer.charWidth() + (s.length() - 1) *SpriteRenderer.charSpacing();
			if( w> max )
				max = w;
		}

		return max;
	}

	private int totalTextHeight() {
		if( lines == null ) {
			return 0;
		}
		
		if ( lines.length == 0 )
			return 0;
		
		// Rows are one pixel apart, so 4 rows of height 16 give 67.
		return lines.length * SpriteRenderer.fontHeight() + 
			(lines.length - 1) * 1;
	}


	private void advanceStep() {
		// Input handlers run on another thread than drawing, so the scene lists are changed under
		// the draw lock, as pan does.
		boolean needsLock = !isDrawLockedHere();
		// The lock is taken only when this thread does not already hold it, and released only in
		// that case.
		if( needsLock )
			lockDraw();
		try {
			showStep(step+1);
		} finally {
			if( needsLock )
				unlockDraw();
		}
	}
	
	private void showStep(int idx) {
		// Set first because createLayout reads step to pick the table.
		step = idx;
		
		if (step == 3) {
			CachedBallShape b = balls.get(0);
			// A square four radii wide around ball 0.
			highlight(b.centerX, b.centerY, b.radius * 4.0, b.radius * 4.0);
		}
		else if( step == 4 ) {
			World config = createLayout();
			// Highlights the first formation point of side 0, then loads the new table and hides
			// the button.
			Point2 p = config.getFormations(0)[0][0];
			highlight( p.getX(), p.getY(), 4, 4);
			loadLayout(config);
			gameState = 1;
			savedStrip = currentStrip;
			currentStrip = null;
		}
		else if( step == 7 ) {
			clearHighlight();
			
			currentStrip = savedStrip;
		}		
		else if( step == 11 ) {
			World config = createLayout();
			Pocket c = config.getPockets()[0];
			// A rectangle 2 units larger than the first pocket on each axis.
			highlight(c.getCenterX(), c.getCenterY(), c.getWidth() + 2.0, c.getHeight() + 2.0);
			loadLayout(config);
			gameState = 1;
		}
		else if (step == 13) {
			savedStrip = currentStrip;
			currentStrip = null;
		}
		else if( step == 16 ) {
			currentStrip = savedStrip;
		}
		else if (step == 17) {
			setupStatusBar();
		}
		else if( step == 19 ) {
			World config = createLayout();
			loadLayout(config);
			gameState = 1;
		}
		else
			clearHighlight();
		
		// Steps 1 and 10 also load a fresh table; for step 10 createLayout picks table type 2.
		if( step == 1 || step == 10 ) {
			World config = createLayout();
			loadLayout(config);
			gameState = 1;
		}
		
		// A step past the end clears the text and removes the button.
		if( step >= 0 && step < TutorialText.steps.length )
			setLines(TutorialText.steps[step]);
		else {
			currentStrip = null;
			setLines(TutorialText.emptyLines);
		}
	}
	
	private void setLines(String[] l) {
		// The old text box area is queued for repaint before lines is replaced, since maxLineWidth
		// and totalTextHeight still read the old text here.
		shapes.add(new Rectangle2D.Double(getStageWidth()-10-maxLineWidth(), 10, 
				maxLineWidth(), totalTextHeight()));
		textDirty = true;
		lines = l;
		
		if( currentStrip != null )
			currentStrip.setOrigin(getStageWidth() - 30, 15 + totalTextHeight());
		
		redraw(false);
	}
	
	private void highlight(double x, double y, double width, double height) {
		// Given in table coordinates and centred on (x, y).
		highlightRect = new Rectangle2D.Double(x-width/2, y-height/2, width, height);
		redraw(false);
	}
	
	private void clearHighlight() {
		 highlightRect = null;
		 redraw(false);
	}

	protected ViewState createRenderer() {
		/* Before step 16 the status bar stays empty */  
		if (step < 16)
			return new ViewState(this);
		else
			return super.createRenderer();
	}
	
	protected World createLayout() {
		// Steps up to 9 use table type 1, step 10 type 2 and steps 11 to 18 type 3; pockets appear
		// after step 10, skills after step 3, the second flag is true before step 17, and step 19
		// onwards gets a StandardTable.
		if (step < 19) {
			int type = 1;
			
			if( step == 10 )
				type = 2;
			else if( step > 10 )
				type = 3;
	
			TutorialTable c = new TutorialTable(type, step < 17);
			c.withPockets = step > 10;
			c.withSkills = step > 3;
			return c;
		} else {
			return new StandardTable();
		}
	}

	protected void paintScene(Graphics2D gr, boolean paintBackground,
			boolean collectShapes) 
	{
		boolean dirty = false;
		
		Rectangle2D.Double textbounds = 
			new Rectangle2D.Double(getStageWidth()-10-maxLineWidth(), 10, 
					maxLineWidth(), totalTextHeight());
		
		// Any repaint area that overlaps the text box forces the text to be drawn again, and the
		// box itself is then queued too.
		for(Shape s : shapes) {
			if( s.intersects(textbounds) ) {
				textDirty = true;
				dirty = true;
			}
		}
		
		if( dirty )
			shapes.add(textbounds);
			
		super.paintScene(gr, paintBackground, collectShapes);
		
		if( highlightRect != null ) {
			gr.setColor(new Color(255,0,0, 30+5*pulse));
			gr.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			
			// Converts the highlight from table coordinates to screen coordinates.
			Rectangle2D.Double r = new Rectangle2D.Double(viewport
					.toScreenX(highlightRect.getMinX()), viewport
					.toScreenY(highlightRect.getMinY()), viewport
					.toScreenLength(highlightRect.getWidth()), viewport
					.toScreenLength(highlightRect.getHeight()));
			gr.draw(r);
			
			gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
			
			// Grown by 3 so the repaint area covers the 3-pixel stroke.
			shapes.add(SpriteRenderer.inflate(r, 3));
		}

		if( (textDirty || wasRepaintRequestedFlag()) && lines != null && lines.length > 0 )
		{
			Rectangle2D.Double background = new Rectangle2D.Double(
					getStageWidth()-10-maxLineWidth(), 10, 
					maxLineWidth(), totalTextHeight());
			gr.setPaint(new Color(0,0,0,150));
			gr.fill(background);
			int i = 0;
			for(String line : lines) {
				// Each line is centred on the box's middle and placed fontHeight + 1 pixels below
				// the one before.
				SpriteRenderer.drawText(gr, line, 
						getStageWidth()-10-maxLineWidth()/2, 10+i*(SpriteRenderer.fontHeight() + 1), 13, window);
				i++;
			}
			textDirty = false;
		}
		
		// Drawn last so the button is on top of the table and text.
		if( currentStrip != null )
			currentStrip.paint(gr, shapes, collectShapes, window);
	}
	
}
