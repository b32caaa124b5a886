/*
 * Shows a notice over the previous screen saying the feature needs the full version. A full
 * repaint first draws the parent, then darkens it. The text is drawn on every frame. Any key press
 * or mouse release returns to the parent.
 */
package it.ap.poolball.gui.menu;

import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.Widget;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * <b>Description</b>
 * This class implements the screen asking to buy the full version to use a feature.
 */
public class LockedFeatureScreen extends Widget {
	@Override
	public void onKeyPressed(int keyCode) {
		// Every key code leads back to the parent, and onMouseReleased does the same for any
		// button.
		stage.setGame(parent,true);
	}

	@Override
	public void onMouseReleased(int button,int x,int y) {
		stage.setGame(parent,true);
	}
	
	@Override
	public void draw(Graphics2D g2) {
		// The parent and the dark veil are painted only on a full repaint; other frames redraw
		// just the text over what is already shown.
		if (wasRepaintRequestedFlag()) {
			parent.draw(g2);
			Rectangle2D.Double rect=new Rectangle2D.Double(
				0,0,
				getStageWidth(),
				getStageHeight()
			);
			// An alpha of 220 out of 255 leaves the parent faintly visible.
			g2.setPaint(new Color(0,0,0,220));
			g2.fill(rect);
		}
		// The four lines step by fontHeight+2. With fontHeight 10 and height 400, they start at
		// 177, then 189, 201 and 213.
		int y=getStageHeight()/2-(SpriteRenderer.fontHeight()*2+3);
		SpriteRenderer.drawText(
			g2,
			"This feature is available only in the full version.",
			getStageWidth()/2,
			y,
			15,
			window
		);
		y+=SpriteRenderer.fontHeight()+2;
		SpriteRenderer.drawText(
			g2,
			"If you like this game, please consider buying",
			getStageWidth()/2,
			y,
			15,
			window
		);
		y+=SpriteRenderer.fontHeight()+2;
		SpriteRenderer.drawText(
			g2,
			"the full version, it's cheap and you'll get a lot more!",
			getStageWidth()/2,
			y,
			15,
			window
		);
		y+=SpriteRenderer.fontHeight()+2;
		SpriteRenderer.drawText(
			g2,
			"More information on http://www.poolgame.example/",
			getStageWidth()/2,
			y,
			15,
			window
		);
	}
}
