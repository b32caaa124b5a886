/*
 * Shows a top-down table of disks driven by a background simulation and turns mouse and key input
 * into placing, aiming and launching disks. The class implements Simulator and passes itself to
 * SearchThread.start. The simulation's callbacks, such as updateBody, addWall or recordTurn,
 * mostly queue EngineCommand objects under the static write lock, and onUpdate runs and clears
 * that queue. Direct methods such as placeBall, addRailSegment and applyState change the drawn
 * lists and the score view. Static scenery is rendered into an off-screen buffer that is rebuilt
 * whenever it is set to null. Each frame copies back either the whole view or only the areas of
 * shapes saved on the last frame, then draws disks, effects, the cue and overlays; init must run
 * first, since it builds the score view, layout, colour rows, viewport and simulation.
 */
package it.ap.poolball.gui.tutorial;

import it.ap.physics.MathUtil;
import it.ap.physics.PhysicsSolver;
import it.ap.physics.Point2;
import it.ap.physics.SearchThread;
import it.ap.physics.Vector2;
import it.ap.physics2.Simulator;
import it.ap.physics2.World;
import it.ap.state.StateHolder;
import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.effects.Effect;
import it.ap.poolball.gui.effects.FadingBall;
import it.ap.poolball.gui.effects.ImageFader;
import it.ap.poolball.gui.effects.TextBanner;
import it.ap.poolball.gui.menu.PauseMenu;
import it.ap.poolball.gui.menu.TeamSetupMenu;
import it.ap.poolball.gui.shape.Ball;
import it.ap.poolball.gui.shape.CachedBallShape;
import it.ap.poolball.gui.shape.FilledRect;
import it.ap.poolball.gui.shape.PaintedRect;
import it.ap.poolball.gui.command.EngineCommand;
import it.ap.poolball.gui.command.FlagCommand;
import it.ap.poolball.gui.command.PlaceBall;
import it.ap.poolball.gui.command.PlaceRangeCommand;
import it.ap.poolball.gui.command.PointCommand;
import it.ap.poolball.gui.command.RegionCommand;
import it.ap.poolball.gui.command.SetTableCommand;
import it.ap.poolball.gui.command.ShotCommand;
import it.ap.poolball.gui.command.StateCommand;
import it.ap.poolball.gui.command.ThreadFailure;
import it.ap.poolball.gui.layout.TableLayout;
import it.ap.poolball.system.StealthDetector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Implements StripListener so the formation strip reports its choices through onStripSelected.
 */
public class TablePanel extends Widget implements Simulator, StripListener {
	
	/**
	 * Pixel margins around the table inside the buffer; updateViewport recomputes them as half the
	 * spare stage space, with a minimum of 40.
	 */
	public int marginX = 20;
	public int marginY = 20;
	
	/**
	 * Static, so every TablePanel shares one lock; the true argument makes it fair, so waiting
	 * threads get it roughly in arrival order. It guards pendingActions and the flags set together
	 * with it.
	 */
	private static final ReentrantReadWriteLock sceneLock = new ReentrantReadWriteLock(true);
	
	/**
	 * Commands queued by callbacks; onUpdate runs them in order and then clears the list under the
	 * write lock.
	 */
	private ArrayList<EngineCommand> pendingActions = new ArrayList<EngineCommand>();
	private ArrayList<Ball> decals = new ArrayList<Ball>();
	private ArrayList<FilledRect> halos = new ArrayList<FilledRect>();
	/**
	 * Disks indexed by simulation index; a null entry marks an index not yet placed or a disk
	 * removed or pocketed, so list positions stay aligned with indices.
	 */
	protected ArrayList<CachedBallShape> balls = new ArrayList<CachedBallShape>();
	private ArrayList<PaintedRect> rails = new ArrayList<PaintedRect>();
	private ArrayList<Effect> effects = new ArrayList<Effect>();
	
	/**
	 * Preview copy of a disk while it is being moved (dragState -1); it is never part of balls.
	 */
	protected CachedBallShape selectedBall = null;
	
	/**
	 * Two colour rows taken from the layout, one per player; columns 0 and 1 feed rail paint kinds
	 * and columns 2 to 4 the disk paint type and colours.
	 */
	private int[][] playerSlots;
	private int[] defaultSlot;
	
	/**
	 * Scroll offsets in screen pixels, kept by pan between minus the margin and the table's
	 * overflow past the stage.
	 */
	private int scrollX = 0;
	private int scrollY = 0;
	/**
	 * Pan speed from mouse edge scrolling (panVelocity) and from keys (panAccel); their sum,
	 * clamped to -3..3, is the per-frame step held in panStep.
	 */
	private int panVelocityX = 0;
	private int panVelocityY = 0;
	private int panAccelX = 0;
	private int panAccelY = 0;
	
	protected double tableWidth;
	protected double tableHeight;
	/**
	 * 0 idle, 1 aiming the cue, 2 setting spin, -1 moving a disk for placement; onMouseReleased
	 * moves between these states.
	 */
	protected int dragState = 0;
	
	protected int selectedIndex = 0;
	/**
	 * Cue tip and spin point in table coordinates, converted from screen positions by the
	 * viewport.
	 */
	private double cueX;
	private double cueY;
	private double spinX;
	private double spinY;
	
	protected PhysicsSolver gameEngine = null;
	protected SearchThread simulation = null;
	protected ViewState tableState;
	private World layout;
	
	/**
	 * Index of the disk under the cursor for the info panel, or -1 when there is none.
	 */
	protected int hoverIndex = -1;
	
	/**
	 * Off-screen copy of the static scenery; null means renderBuffer rebuilds it on the next
	 * paint.
	 */
	private BufferedImage cachedImage;
	private OffsetMapping renderContext;
	protected ViewScale viewport;
	
	private ImageStrip formationMenu = null;
	
	private int panStepX = 0;
	private int panStepY = 0;
	protected int gameState;
	
	/**
	 * Volatile so writes made on one thread are seen by isBusy and isDirty on another.
	 */
	private volatile boolean immediatePending = false;
	private volatile boolean hasEffects = false;
	/**
	 * Set by showFullTime; onUpdate leaves the screen once nothing is busy.
	 */
	private boolean stopPending = false;
	/**
	 * True until the first applyState, so the initial score reported does not trigger goal
	 * banners.
	 */
	private boolean initialState = true;
	
	/**
	 * When set before initSimulation, the new simulation is restored from this world instead of
	 * started fresh.
	 */
	protected it.ap.physics.World savedWorld = null;
	
	// generic methods
	
	@Override
	public void init() {
		// Order matters: setupStatusBar creates tableState before setCells uses it, and
		// initSimulation runs last because it launches with the layout built here.
		setupStatusBar();
		layout = createLayout();
		playerSlots = new int[2][];
		playerSlots[0] = layout.getPalette(0);
		playerSlots[1] = layout.getPalette(1);
		// Each player row and the default row are read at indices 2, 3 and 4 as paint type, first
		// and second color in placeBall.
		defaultSlot = layout.getDefaultPalette();
		tableState.setCells(playerSlots);
		viewport = new ViewScale(this);
		gameState = 2;
		stopPending = false;
		initialState = true;
		initSimulation();
	}

	@Override
	public void onShow() {
		gameState = 1;
	}

	@Override
	public void onHide() {
		gameState = 2;
		// Clears the shared disk image cache, which updateViewport also clears whenever the scale
		// changes.
		CachedBallShape.clearCache();
	}

	@Override
	public void onDestroy() {
		gameState = 3;
	}

	@Override
	public void onUpdate() {
		// A stop requested by showFullTime only leaves the screen once no effect is active
		// and no immediate repaint is pending.
		if(stopPending && !isBusy()) {
			stopGame();
		}
		// Commands run under the write lock so no other thread can add to the list while it is
		// being iterated.
		this.lockWrite();
		try {
			for(EngineCommand action : pendingActions)
				action.execute(this);
			pendingActions.clear();
			// Every queued command, immediate ones included, has now run, so the immediate flag
			// can drop.
			this.immediatePending = false;
		} finally {
			this.unlockWrite();
		}
	}
	
	protected void stopGame() {
		// Hands the stage back to the parent widget.
		this.stage.setGame(this.parent, true);
	}
	
	// layout methods
	
	protected void setupStatusBar() {
		tableState = createRenderer();
		this.redraw(true);
	}
	
	protected ViewState createRenderer() {
		// Stealth mode picks RankPanel as the score view; otherwise ScoreBoard is used.
		if(StealthDetector.isStealth())
			return new RankPanel(this);
		return new ScoreBoard(this);
	}
	
	protected World createLayout() {
		// Players and levels come from the team setup menu when that is the parent; otherwise the
		// fixed values 0, 1, 4 and 4 are passed.
		if(this.parent instanceof TeamSetupMenu) {
			TeamSetupMenu parentMenu = (TeamSetupMenu)this.parent;
			return new TableLayout(parentMenu.getRedPlayer(), parentMenu.getBluePlayer(), parentMenu.getRedLevel(), parentMenu.getBlueLevel());
		} else
			return new TableLayout(0, 1, 4, 4);
	}
	
	protected void initSimulation() {
		// attach must come before getView and launch. With a saved world the model is restored
		// first and launch is told not to start fresh.
		this.simulation = new SearchThread();
		if(this.savedWorld != null)
			this.simulation.setModel(this.savedWorld);
		this.simulation.start(this, false);
		this.gameEngine = this.simulation.getView();
		this.simulation.launch(this.layout, this.savedWorld == null);
	}
	
	protected void loadLayout(World newLayout) {
		// Stops the running simulation and polls every 5 ms until it has ended, ignoring
		// interrupts, so the old run is finished before the lists below are cleared.
		gameState = 2;
		if(simulation != null) {
			simulation.stop();
			while(simulation.isRunning()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
				}
			}
		}
		// All queued commands, drawn lists, effects and flags are reset before the new layout's
		// colour rows are read; a savedWorld that is still set is restored by initSimulation.
		pendingActions.clear();
		this.immediatePending = false;
		this.hasEffects = false;
		decals.clear();
		halos.clear();
		balls.clear();
		hoverIndex = -1;
		rails.clear();
		effects.clear();
		this.layout = newLayout;
		playerSlots[0] = newLayout.getPalette(0);
		playerSlots[1] = newLayout.getPalette(1);
		tableState.setCells(playerSlots);
		this.stopPending = false;
		initSimulation();
		requestRepaint();
	}
	
	// status update methods
	
	public int getGameState() {
		return gameState;
	}
	
	// simulation control methods
	
	public void onStripSelected(ImageStrip strip, int option) {
		// Only the formation strip is handled: option 0 shifts the formation by -1, option 2 by
		// +1, and any other option ends the turn.
		if(strip == formationMenu) {
			if(option == 0) {
				gameEngine.shiftFormation(tableState.team, -1);
			} else if (option == 2) {
				gameEngine.shiftFormation(tableState.team, 1);
			} else {
				gameEngine.endTurn();
			}
		}
	}

	@Override
	public void onMousePressed(int button, int x, int y) {
		// Presses only go to the formation strip; disk selection happens on release.
		if(formationMenu != null)
			formationMenu.handlePress(button, x, y);
	}

	@Override
	public void onMouseExited() {
		// Stops edge scrolling; the key part of the pan step is kept.
		setPanVelocityX(0);
		setPanVelocityY(0);
	}

	@Override
	public void onMouseDragged(int button, int x, int y) {
		// Edge scrolling
		if(x < 20) {
			this.setPanVelocityX(-3);
		} else if(x > this.getStageWidth() - 20) {
			this.setPanVelocityX(3);
		} else {
			this.setPanVelocityX(0);
		}
		if(y < 20) {
			this.setPanVelocityY(-3);
		} else if(y > this.getStageHeight() - 20) {
			this.setPanVelocityY(3);
		} else {
			this.setPanVelocityY(0);
		}
		if(formationMenu != null)
			formationMenu.handleMove(button, x, y);
		// A redraw is asked only when the hovered ball changes, so the info panel is repainted
		// once per change.
		int newIndex = findBallAt(x, y);
		if(newIndex != hoverIndex) {
			hoverIndex = newIndex;
			this.redraw(false);
		}
		// While aiming (1) the cursor moves the cue tip; while setting spin (2) it moves the spin
		// point.
		if(dragState == 1) {
			cueX = viewport.fromScreenX(x);
			cueY = viewport.fromScreenY(y);
			this.redraw(false);
		} else if(dragState == 2) {
			spinX = viewport.fromScreenX(x);
			spinY = viewport.fromScreenY(y);
			this.redraw(false);
		} else if(dragState == -1) {
			// The preview only follows the cursor to spots canPlaceAt accepts, so it rests at the
			// last valid spot, which onMouseReleased uses as its fallback.
			double ballX = viewport.fromScreenX(x);
			double ballY = viewport.fromScreenY(y);
			Point2 potentialPlace = newPoint(selectedIndex, ballX, ballY);
			boolean emptySpot = canPlaceAt(selectedIndex, potentialPlace);
			if(emptySpot) {
				selectedBall.centerX = potentialPlace.getX();
				selectedBall.centerY = potentialPlace.getY();
			}
		}
	}
	
	/**
	 * Overridable hooks that route group checks, placement checks and moves to the physics engine;
	 * newPoint builds the point that canPlaceAt receives.
	 */
	protected boolean isGroupBall(int ballId) {
		return gameEngine.isBallOfGroup(ballId);
	}

	protected Point2 newPoint(int ball, double x, double y) {
		return new Point2(x, y);
	}
	
	protected boolean canPlaceAt(int ball, Point2 potentialPlace) {
		return gameEngine.canPlace(ball, potentialPlace.getX(), potentialPlace.getY());
	}

	protected void moveBody(int ball, double x, double y) {
		gameEngine.moveBody(ball, x, y);
	}
	
	/**
	 * Converts the turn from originAngle to the direction of newRotation with MathUtil.toDegrees,
	 * wraps it into -180..180, then clamps it to -90..90. A raw 270 wraps to -90, 200 wraps to
	 * -160 and clamps to -90, and 120 clamps to 90.
	 */
	private double angleDelta(double originAngle, Vector2 newRotation) {
		double ret = MathUtil.toDegrees(SpriteRenderer.angle(newRotation) - originAngle);
		if(ret > 180)
			ret -= 360;
		if(ret < -180)
			ret += 360;
		if(ret > 90)
			ret = 90;
		if(ret < -90)
			ret = -90;
		return ret;
	}

	@Override
	public void onMouseReleased(int button, int x, int y) {
		if(formationMenu != null)
			formationMenu.handleRelease(button, x, y);
		// Left-button releases drive the drag states only while no formation is being chosen; any
		// other button cancels a drag at any time.
		if(!tableState.choosing && button == MouseEvent.BUTTON1) {
			// may need to cue
			if(dragState == 0) {
				// start drag
				selectedIndex = findBallAt(x, y);
				if(selectedIndex >= 0) {
					CachedBallShape target = balls.get(selectedIndex);
					if(isGroupBall(selectedIndex)) {
						// start dragging cue
						dragState = 1;
						cueX = viewport.fromScreenX(x);
						cueY = viewport.fromScreenY(y);
						this.redraw(false);
					} else {
						Point2 potentialPlace = newPoint(selectedIndex, target.centerX, target.centerY);
						// On the computer's turn to place a click starts no drag, as isGroupBall
						// refuses the computer's own disks.
						if(!tableState.computerTurn && canPlaceAt(selectedIndex, potentialPlace)) {
							// start dragging other ball
							dragState = -1;
							// The preview copies the target's position, radius and paint; its
							// mass, friction and size indices are -1.
							selectedBall = new CachedBallShape(potentialPlace.getX(), potentialPlace.getY(), target.radius, target.paintType, target.firstColor, target.secondColor, -1, -1, -1);
							this.redraw(false);
						}
					}
				}
			} else if(dragState == -1) {
				// place at the cursor, or at the last valid position if the cursor spot is occupied
				double ballX = viewport.fromScreenX(x);
				double ballY = viewport.fromScreenY(y);
				Point2 potentialPlace = newPoint(selectedIndex, ballX, ballY);
				if(!canPlaceAt(selectedIndex, potentialPlace)) {
					// find spot for selected ball
					ballX = selectedBall.centerX;
					ballY = selectedBall.centerY;
					potentialPlace = newPoint(selectedIndex, ballX, ballY);
				}
				// If even the fallback spot is rejected, the drag stays active until a later
				// release succeeds or the drag is cancelled.
				if(canPlaceAt(selectedIndex, potentialPlace)) {
					moveBody(selectedIndex, potentialPlace.getX(), potentialPlace.getY());
					dragState = 0;
					selectedBall = null;
					this.redraw(false);
				}
			} else if(dragState == 1) {
				// let go of cue
				dragState = 2;
				spinX = cueX;
				spinY = cueY;
				this.redraw(false);
			} else {
				// shoot the selected ball
				CachedBallShape target = balls.get(selectedIndex);
				if(target == null)
					return;
				double ballX = target.centerX;
				double ballY = target.centerY;
				Vector2 offset = new Vector2(cueX - ballX, cueY - ballY);
				double angleChange;
				if(spinX == cueX && spinY == cueY)
					angleChange = 0;
				else {
					Vector2 lastOffset = new Vector2(spinX - ballX, spinY - ballY);
					angleChange = angleDelta(SpriteRenderer.angle(offset), lastOffset);
				}
				gameEngine.launchBody(selectedIndex, offset.scaled(-0.5), -angleChange / 45.0d);
				dragState = 0;
				selectedBall = null;
				this.redraw(false);
			}
		} else if(button != MouseEvent.BUTTON1 && dragState != 0) {
			// cancel move
			dragState = 0;
			selectedBall = null;
			this.redraw(false);
		}
	}
	
	@Override
	public void onKeyReleased(int keyCode) {
		// Releasing a direction key zeroes that axis's key part of the pan step; codes 1 and 2 act
		// on the vertical axis, 3 and 4 on the horizontal one.
		if(keyCode == 1) {
			setPanAccelY(0);
		} else if(keyCode == 2) {
			setPanAccelY(0);
		} else if(keyCode == 4) {
			setPanAccelX(0);
		} else if(keyCode == 3) {
			setPanAccelX(0);
		}
	}
	
	@Override
	public void onKeyPressed(int keyCode) {
		// Codes 1 to 4 set a key pan speed of 3 in one direction; 6 and 7 step the zoom out and
		// in.
		switch(keyCode) {
		case 1:
			setPanAccelY(-3);
			break;
		case 2:
			setPanAccelY(3);
			break;
		case 3:
			setPanAccelX(-3);
			break;
		case 4:
			setPanAccelX(3);
			break;
		case 6:
			// After a zoom step succeeds the table size is queued again, so the view is
			// rebuilt at the new scale.
			if(viewport.zoomOut()) {
				setTableSize(tableWidth, tableHeight);
				this.redraw(true);
			}
			break;
		case 7:
			if(viewport.zoomIn()) {
				setTableSize(tableWidth, tableHeight);
				this.redraw(true);
			}
			break;
		}
		// Turn controls work only while choosing on the player's turn: codes 5 and 8 end the turn,
		// 10 shifts the formation by +1 and 11 by -1.
		if(tableState.choosing && !tableState.computerTurn) {
			if(keyCode == 8) {
				gameEngine.endTurn();
			} else if(keyCode == 10) {
				gameEngine.shiftFormation(tableState.team, 1);
			} else if(keyCode == 11) {
				gameEngine.shiftFormation(tableState.team, -1);
			} else if(keyCode == 5) {
				gameEngine.endTurn();
			}
		}
		switch(keyCode) {
		// Code 9 opens the pause menu when no drag is active; otherwise it cancels the drag.
		case 9:
			if(dragState == 0)
				this.openMenu();
			else {
				// cancel move
				dragState = 0;
				selectedBall = null;
				this.redraw(false);
			}
			break;
		}
	}
	
	protected void openMenu() {
		// The pause menu gets this panel as its overlay and becomes the stage's game.
		PauseMenu newMenu = (PauseMenu)Widget.create(PauseMenu.class.getName(), stage, window);
		newMenu.setOverlay(this);
		stage.setGame(newMenu, false);
	}
	
	public it.ap.physics.World getSnapshot() {
		return gameEngine.getSnapshot();
	}
	
	/**
	 * Returns the first index in list order whose disk strictly contains the point, skipping null
	 * slots, or -1. With a disk at (100, 100) of radius 10, the point (106, 108) gives 36 + 64 =
	 * 100, which is not below 100, so it misses.
	 */
	protected int findBallAt(int x, int y) {
		double ballX = viewport.fromScreenX(x);
		double ballY = viewport.fromScreenY(y);
		for(int i=0; i<balls.size(); i++) {
			CachedBallShape testBall = balls.get(i);
			if(testBall != null && (ballX - testBall.centerX) * (ballX - testBall.centerX) + (ballY - testBall.centerY) * (ballY - testBall.centerY) < MathUtil.square(testBall.radius))
				return i;
		}
		return -1;
	}
	
	@Override
	public void draw(Graphics2D window) {
		// A nonzero pan step scrolls once per frame before painting, so holding a key or resting
		// at an edge keeps scrolling.
		if(panStepX != 0 || panStepY != 0)
			this.pan(panStepX, panStepY);
		paintScene(window, false, true);
	}
	
	/**
	 * Renders the table in a buffer.
	 */
	private void renderBuffer() {
		// The buffer holds the whole table at screen scale plus a margin on each side; scrolling
		// selects the window that is copied out of it.
		cachedImage = new BufferedImage((int)viewport.toScreenX(tableWidth) + 2 * marginX, (int)viewport.toScreenY(tableHeight) + 2 * marginY, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D bufferWindow = (Graphics2D)cachedImage.getGraphics();
		renderContext = new OffsetMapping(cachedImage, viewport, marginX, marginY);
		Rectangle2D.Double target = new Rectangle2D.Double(0, 0, cachedImage.getWidth(), cachedImage.getHeight());
		// grass
		bufferWindow.setPaint(ImageCache.texturePaint(ImageCache.grassBackground()));
		bufferWindow.fill(target);
		// Layering: rails with fill mode 1 go under the stripes, then the other rails, then decals
		// and halos on top.
		for(PaintedRect rail : this.rails)
			if(rail != null && rail.fillMode == 1)
				rail.draw(renderContext, this.window, bufferWindow);
		// Outside stealth mode, faint white bands 10 table units high are laid every 20 units.
		if(!StealthDetector.isStealth()) {
			bufferWindow.setColor(new Color(255, 255, 255, 30));
			double bandWidth = viewport.toScreenLength(10);
			for(double stripe = 0;stripe < cachedImage.getHeight(); stripe+=(2 * bandWidth)) {
				bufferWindow.fill(new Rectangle2D.Double(0, stripe, cachedImage.getWidth(), bandWidth));
			}
		}
		for(PaintedRect rail : this.rails)
			if(rail != null && rail.fillMode != 1)
				rail.draw(renderContext, this.window, bufferWindow);
		for(Ball decal : this.decals)
			if(decal != null)
				decal.draw(renderContext, this.window, bufferWindow);
		for(FilledRect halo : this.halos)
			if(halo != null)
				halo.draw(renderContext, this.window, bufferWindow);
		bufferWindow.dispose();
	}
	
	public void paintOverlay(Graphics2D window) {
		// An overlay paint always copies the whole view and saves no shapes, so it neither
		// advances effects nor changes the dirty list that draw relies on.
		paintScene(window, true, false);
	}
	
	/**
	 * Renders the table.
	 * @param forceFull Whether to copy the whole buffer instead of only the saved shapes
	 * @param saveShapes Whether to save the list of drawn shapes
	 */
	protected void paintScene(Graphics2D window, boolean forceFull, boolean saveShapes) {
		// While a formation is being chosen, everything drawn gets a translucent grey layer.
		boolean isHighlighted = tableState.choosing;
		boolean fullRefresh = wasRepaintRequestedFlag() || forceFull;
		if(cachedImage == null)
			renderBuffer();
		// A full refresh copies the visible stage area from the buffer; the source offset is
		// scrollX + marginX, so scrollX = -marginX shows the buffer from its left edge.
		if(fullRefresh) {
			window.drawImage(cachedImage, 0, 0, this.getStageWidth(), this.getStageHeight(), scrollX + this.marginX, scrollY + this.marginY, scrollX + this.marginX + this.getStageWidth(), scrollY + this.marginY + this.getStageHeight(), this.window);
			if(isHighlighted) {
				window.setPaint(new Color(120, 120, 120, 80));
				window.fill(new Rectangle2D.Double(0, 0, this.getStageWidth(), this.getStageHeight()));
			}
		} else {
			// Otherwise only the areas of shapes saved on the previous frame, plus the score
			// view's shapes, are restored from the buffer, each widened by 2 pixels, which erases
			// last frame's moving sprites.
			tableState.collectShapes(shapes);
			for(Shape target : shapes) {
				// copy from buffer to drawing area
				Rectangle2D bounds = SpriteRenderer.inflate(target.getBounds2D(), 2);
				window.drawImage(cachedImage, (int)bounds.getMinX(), (int)bounds.getMinY(), (int)bounds.getMaxX(), (int)bounds.getMaxY(), scrollX + this.marginX + (int)bounds.getMinX(), scrollY + this.marginY + (int)bounds.getMinY(), scrollX + this.marginX + (int)bounds.getMaxX(), scrollY + this.marginY + (int)bounds.getMaxY(), this.window);
				if(isHighlighted) {
					window.setPaint(new Color(120, 120, 120, 80));
					window.fill(bounds);
				}
			}
		}
		// The list is then rebuilt with this frame's shapes for the next partial refresh.
		if(saveShapes)
			shapes.clear();
		for(int i=0;i<balls.size();i++) {
			// While a disk is being moved, its original is hidden and the preview is drawn
			// instead.
			if(dragState >= 0 || i != selectedIndex) {
				CachedBallShape target = this.balls.get(i);
				if(target != null) {
					target.draw(viewport, this.window, window);
					if(isHighlighted) {
						window.setPaint(new Color(120, 120, 120, 80));
						window.fill(target.getShape(viewport));
					}
					if(saveShapes)
						shapes.add(target.getShape(viewport));
				}
			}
		}
		// Effects advance and finished ones are removed only on paints that save shapes;
		// hasEffects drops to false once no effect is active, which ends the effect part of
		// isBusy.
		boolean newHasEffects = false;
		ArrayList<Effect> finishedEffects = new ArrayList<Effect>();
		for(Effect newEffect : effects) {
			if(newEffect != null) {
				if(saveShapes)
					shapes.add(newEffect.getShape(viewport));
				newEffect.draw(viewport, this.window, window);
				if(saveShapes)
					newEffect.update(viewport);
				if(!newEffect.isActive()) {
					if(saveShapes)
						finishedEffects.add(newEffect);
				} else
					newHasEffects = true;
				if(isHighlighted) {
					window.setPaint(new Color(120, 120, 120, 80));
					window.fill(newEffect.getShape(viewport));
				}
			}
		}
		for(Effect eff : finishedEffects)
			effects.remove(eff);
		if(!newHasEffects)
			this.hasEffects = false;
		// draw cue
		if(dragState > 0) {
			CachedBallShape target = balls.get(selectedIndex);
			if(target != null) {
				Line2D.Double cueLine = new Line2D.Double(viewport.toScreenX(target.centerX), viewport.toScreenY(target.centerY), viewport.toScreenX(cueX), viewport.toScreenY(cueY));
				window.setStroke(new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
				double ballX = target.centerX;
				double ballY = target.centerY;
				Vector2 offset = new Vector2(cueX - ballX, cueY - ballY);
				Vector2 offsetVector = offset.normalized();
				// The gradient's red end lies at twice radiusFor(sizeIndex) along the cue
				// direction.
				offsetVector.scaleInPlace(it.ap.shape.Ball.radiusFor(target.sizeIndex) / 0.5d);
				// The gradient runs from green at the ball centre to red at a length taken from
				// the ball's size index along the cue direction.
				window.setPaint(new GradientPaint((int)viewport.toScreenX(target.centerX), (int)viewport.toScreenY(target.centerY), new Color(0x00FF00), (int)viewport.toScreenX(target.centerX + offsetVector.getX()), (int)viewport.toScreenY(target.centerY + offsetVector.getY()), new Color(0xFF0000)));
				window.draw(cueLine);
				if(isHighlighted) {
					window.setPaint(new Color(120, 120, 120, 80));
					window.draw(cueLine);
				}
				if(saveShapes)
					shapes.add(SpriteRenderer.inflate(cueLine.getBounds2D(), 3));
				if(dragState == 2) {
					Vector2 lastOffset = new Vector2(spinX - ballX, spinY - ballY);
					// draw angle
					double startAngle = SpriteRenderer.angle(offset);
					// The pie's bounding box is as wide as the cue length and centred on the disk,
					// so a cue 60 units long gives an arc of radius 30. It starts at the cue angle
					// and sweeps the clamped angleDelta.
					double radius = offset.length();
					double topLeftX = ballX - radius / 2;
					double topLeftY = ballY - radius / 2;
					double endAngle = angleDelta(startAngle, lastOffset);
					Arc2D.Double arcShape = new Arc2D.Double(viewport.toScreenX(topLeftX), viewport.toScreenY(topLeftY), viewport.toScreenLength(radius), viewport.toScreenLength(radius), MathUtil.toDegrees(startAngle), endAngle, Arc2D.PIE);
					window.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
					window.setPaint(new Color(0, 200, 230, 190));
					window.fill(arcShape);
					if(saveShapes)
						shapes.add(arcShape.getBounds2D());
					if(isHighlighted) {
						window.setPaint(new Color(120, 120, 120, 80));
						window.fill(arcShape);
					}
				}
			}
		} else if(dragState < 0 && selectedBall != null) {
			selectedBall.draw(viewport, this.window, window);
			if(saveShapes)
				shapes.add(SpriteRenderer.inflate(selectedBall.getShape(viewport).getBounds(), 10));
			if(isHighlighted) {
				window.setPaint(new Color(120, 120, 120, 80));
				window.fill(selectedBall.getShape(viewport));
			}
		}
		// draw controls
		if(panVelocityX < 0 && canPanX()) {
			// draw left arrow
			window.drawImage(ImageCache.scrollLeftImage(), 2, this.getStageHeight() / 2 - 10, this.window);
			if(saveShapes)
				shapes.add(new Rectangle2D.Double(2, this.getStageHeight() / 2 - 10, 20, 20));
		} else if(panVelocityX > 0 && canPanX()) {
			// draw right arrow
			window.drawImage(ImageCache.scrollRightImage(), (this.getStageWidth() - 21), this.getStageHeight() / 2 - 10, this.window);
			if(saveShapes)
				shapes.add(new Rectangle2D.Double((this.getStageWidth() - 21), this.getStageHeight() / 2 - 10, 20, 20));
		}
		if(panVelocityY < 0 && canPanY()) {
			// draw up arrow
			window.drawImage(ImageCache.scrollUpImage(), this.getStageWidth() / 2 - 10, 2, this.window);
			if(saveShapes)
				shapes.add(new Rectangle2D.Double(this.getStageWidth() / 2 - 10, 2, 20, 20));
		} else if(panVelocityY > 0 && canPanY()) {
			// draw down arrow
			window.drawImage(ImageCache.scrollDownImage(), this.getStageWidth() / 2 - 10, this.getStageHeight() - (21 + tableState.getZOrder()), this.window);
			if(saveShapes)
				shapes.add(new Rectangle2D.Double(this.getStageWidth() / 2 - 10, this.getStageHeight() - (21 + tableState.getZOrder()), 20, 20));
		}
		// The prompt and the strip are painted only while the strip exists, that is, while
		// choosing on the player's turn.
		if(formationMenu != null) {
			Shape lastShape = SpriteRenderer.drawText(window, "Choose Formation", this.getStageWidth() / 2, this.getStageHeight() / 2 - 10, 14, this.window);
			if(saveShapes)
				shapes.add(lastShape);
			formationMenu.paint(window, shapes, saveShapes, this.window);
		}
		tableState.paint(window, saveShapes, fullRefresh, this.window);
		// The info panel is drawn for a hovered disk only when its mass, friction and size indices
		// are all non-negative.
		if(hoverIndex != -1) {
			CachedBallShape target = balls.get(hoverIndex);
			if(target != null && target.frictionIndex >= 0 && target.sizeIndex >= 0 && target.massIndex >= 0) {
				// draw panel
				Shape lastShape = BallInfoRenderer.drawBallPanel(window, 2, 2, tableState.getLayer(), target.massIndex, target.frictionIndex, target.sizeIndex, this.window);
				if(saveShapes)
					shapes.add(lastShape);
			}
		}
	}
	
	public void setTableSize(double width, double height) {
		// Size changes are queued as commands rather than applied here.
		enqueueAction(new PointCommand(width, height), false);
	}

	@Override
	public void onResize() {
		// The table size is queued again on every resize.
		enqueueAction(new PointCommand(tableWidth, tableHeight), false);
	}
	
	public void applyTableSize(double width, double height) {
		tableWidth = width;
		tableHeight = height;
		updateViewport();
	}
	
	public void updateViewport() {
		viewport.setPanX(tableWidth);
		viewport.setPanY(tableHeight);
		CachedBallShape.clearCache();
		// compute margin
		marginX = (int)(0.5f * (this.getStageWidth() - viewport.toScreenLength(tableWidth)));
		marginY = (int)(0.5f * (this.getStageHeight() - viewport.toScreenLength(tableHeight)));
		if(marginY < 40)
			marginY = 40;
		if(marginX < 40)
			marginX = 40;
		// The scroll resets to the top-left corner, and the buffer is dropped so it is rebuilt at
		// the new scale.
		scrollX = -marginX;
		scrollY = -marginY;
		cachedImage = null;
		this.redraw(true);
	}
	
	private void enqueueAction(EngineCommand action, boolean immediate) {
		// The lock is taken only if this thread does not already hold it, so the method can be
		// called from inside onUpdate's locked section.
		boolean mainWriteLock = !this.isWriteLockedByCurrentThread();
		if(mainWriteLock)
			lockWrite();
		try {
			// An immediate action sets the flag read by isBusy, which keeps isDirty true and
			// forces a full refresh on the next paint.
			if(immediate)
				this.immediatePending = true;
			pendingActions.add(action);
		} finally {
			if(mainWriteLock)
				this.unlockWrite();
		}
	}
	
	// callbacks from the simulation
	
	public void updateBody(int index, double x, double y, double radius, int team, int mass, int friction, int size) {
		// Like most callbacks below, this only queues a command under the lock; the lists change
		// when onUpdate runs the command.
		enqueueAction(new PlaceRangeCommand(index, x, y, radius, team, mass, friction, size), false);
	}
	
	public void placeBall(int index, double x, double y, double radius, int team, int mass, int friction, int size) {
		int paintType, firstColor, secondColor;
		// team is a 1-based player row; 0 or a number above the row count uses the default row.
		if(team == 0 || team > playerSlots.length) {
			paintType = defaultSlot[2];
			firstColor = defaultSlot[3];
			secondColor = defaultSlot[4];
		} else {
			paintType = playerSlots[team - 1][2];
			firstColor = playerSlots[team - 1][3];
			secondColor = playerSlots[team - 1][4];
		}
		// Missing indices are padded with null so the list position always equals the index. For
		// index 5 and size 2, nulls fill slots 2 to 4.
		if(index >= balls.size()) {
			for(int i=balls.size();i<index;i++)
				balls.add(null);
			balls.add(new CachedBallShape(x, y, radius, paintType, firstColor, secondColor, mass, friction, size));
			this.redraw(false);
		} else {
			CachedBallShape existingBall = balls.get(index);
			if(existingBall == null) {
				balls.set(index, new CachedBallShape(x, y, radius, paintType, firstColor, secondColor, mass, friction, size));
				this.redraw(false);
			} else {
				// The old outline is added as a dirty shape only when setParameters reports a
				// change, so the next partial refresh erases the disk's previous spot.
				Shape originalShape = existingBall.getShape(viewport);
				if(existingBall.setParameters(x, y, radius, paintType, firstColor, secondColor)) {
					shapes.add(originalShape);
					this.redraw(false);
				}
			}
		}
	}

	public void reportError(Throwable e) {
		enqueueAction(new ThreadFailure(e), false);
	}

	public void addWall(int index, double minX, double minY, double maxX, double maxY) {
		// Walls, control areas and score areas share ShotCommand with kinds 2, 1 and 0; walls pass
		// team 0.
		enqueueAction(new ShotCommand(2, index, minX, minY, maxX, maxY, 0), false);
	}

	public void addControlArea(int index, double minX, double minY, double maxX, double maxY, int team) {
		enqueueAction(new ShotCommand(1, index, minX, minY, maxX, maxY, team), false);
	}

	public void addScoreArea(int index, double minX, double minY, double maxX, double maxY, int team) {
		enqueueAction(new ShotCommand(0, index, minX, minY, maxX, maxY, team), false);
	}

	public void addRail(int kind, int index, double x1, double y1, double x2, double y2, int team) {
		int paintKind;
		// Team 0 or above the row count is passed on as the paint kind itself, as is any kind
		// other than 1 or 2. Kind 1 uses the team's column 0 and kind 2 its column 1.
		if(team == 0 || team > playerSlots.length) {
			paintKind = team;
		} else {
			if(kind == 1) {
				paintKind = playerSlots[team - 1][0];
			} else if (kind == 2) {
				paintKind = playerSlots[team - 1][1];
			} else {
				paintKind = team;
			}
		}
		// The arguments are reordered here: the index goes first and the kind becomes the fill
		// mode.
		addRailSegment(index, x1, y1, x2, y2, kind, paintKind);
	}

	public void addRailSegment(int index, double minX, double minY, double maxX, double maxY, int fillMode, int paintKind) {
		// A new index is appended, while an existing one is updated. Only a reported change drops
		// the buffer, since rails are drawn into it.
		if(index >= rails.size()) {
			// Stored as an origin plus a size taken from the two corners; fill mode 2 also sets
			// the last flag.
			rails.add(new PaintedRect(minX, minY, maxX - minX, maxY - minY, fillMode, paintKind, fillMode == 2));
			cachedImage = null;
			this.redraw(false);
		} else {
			if(rails.get(index).update(minX, minY, maxX - minX, maxY - minY, fillMode, paintKind, fillMode == 2)) {
				cachedImage = null;
				this.redraw(false);
			}
		}
	}

	public final void pocketBody(int index) {
		// A pocketed disk queues an immediate command, so isBusy holds until onUpdate runs it; a
		// plain removal does not set that flag.
		enqueueAction(new FlagCommand(index, true), true);
	}

	public final void removeBody(int index) {
		enqueueAction(new FlagCommand(index, false), false);
	}

	public void addCircleMarking(int index, double x, double y, double radius) {
		enqueueAction(new PlaceBall(index, x, y, radius), false);
	}

	public void addRectMarking(int index, double minX, double minY, double maxX, double maxY) {
		enqueueAction(new RegionCommand(index, minX, minY, maxX, maxY), false);
	}
	
	/**
	 * The third and fourth arguments are used as the far corner, so x = 10 and width = 50 give a
	 * rectangle 40 wide. Halos, like badges, live in the buffer, so any change drops it.
	 */
	public void addHalo(int ball, double x, double y, double width, double height) {
		if(ball >= halos.size()) {
			halos.add(new FilledRect(x, y, width - x, height - y));
			cachedImage = null;
			this.redraw(false);
		} else {
			if(halos.get(ball).setBounds(x, y, width - x, height - y)) {
				cachedImage = null;
				this.redraw(false);
			}
		}
	}
	
	public void addBadge(int ball, double x, double y, double radius) {
		if(ball >= decals.size()) {
			decals.add(new Ball(x, y, radius));
			cachedImage = null;
			this.redraw(false);
		} else {
			if(decals.get(ball).setPosition(x, y, radius)) {
				cachedImage = null;
				this.redraw(false);
			}
		}
	}
	
	public void pocketBall(int ballId) {
		// Out-of-range ids are ignored. The disk becomes a fading effect, and its slot is set to
		// null so indices stay aligned.
		if(ballId < 0 || ballId >= balls.size())
			return;
		CachedBallShape target = balls.get(ballId);
		if(target != null) {
			hasEffects = true;
			effects.add(new FadingBall(target));
			balls.set(ballId, null);
		}
	}

	public void removeBall(int ballId) {
		if(ballId < balls.size())
			balls.set(ballId, null);
	}
	
	/**
	 * True while an effect is active or an immediate command is queued; this keeps the widget
	 * dirty and delays the stop set by showFullTime.
	 */
	public boolean isBusy() {
		return hasEffects || immediatePending;
	}
	
	public void recordTurn(int group, boolean computerTurn, boolean choosing, int[] goals, int half, int move, int moves, int[] drags) {
		// Uses the same conditional locking as enqueueAction, whose own check then finds the lock
		// held and does not take it again.
		boolean mainWriteLock = !isWriteLockedByCurrentThread();
		if(mainWriteLock)
			lockWrite();
		try {
			boolean gotGoal = false;
			// A team's goals one above the shown count is a new goal, which marks the command as
			// immediate.
			if(goals.length > 0 && goals[0] == tableState.homeGoals + 1)
				gotGoal = true;
			if(goals.length > 1 && goals[1] == tableState.awayGoals + 1)
				gotGoal = true;
			enqueueAction(new SetTableCommand(group, computerTurn, choosing, goals, half, move, moves, drags), gotGoal);
		} finally {
			if(mainWriteLock)
				unlockWrite();
		}
	}
	
	public void applyState(int group, boolean computerTurn, boolean choosing, int[] goals, int half, int move, int moves, int[] drags) {
		boolean forceRedraw = false;
		if(choosing != tableState.choosing) {
			// The formation strip exists only while choosing on the player's turn; any change of
			// highlight forces a full redraw.
			if(choosing && !computerTurn) {
				formationMenu = new ImageStrip(this, this, new BufferedImage[] { ImageCache.arrowLeftButton(false), ImageCache.checkButton(false), ImageCache.arrowRightButton(false) }, new BufferedImage[] { ImageCache.arrowLeftButton(true), ImageCache.checkButton(true), ImageCache.arrowRightButton(true) }, 0);
			} else {
				formationMenu = null;
			}
			this.requestRepaint();
			forceRedraw = true;
		}
		int teamAScore = 0;
		int teamBScore = 0;
		if(goals.length > 0) {
			teamAScore = goals[0];
			// A banner appears only for a count exactly one above the shown score, never on the
			// first call, and uses that player's paint type and colours.
			if(!this.initialState && goals[0] == tableState.homeGoals + 1) {
				hasEffects = true;
				effects.add(new TextBanner(playerSlots[0][2], playerSlots[0][3], playerSlots[0][4], "GOAL!!!"));
			}
		}
		if(goals.length > 1) {
			teamBScore = goals[1];
			if(!this.initialState && goals[1] == tableState.awayGoals + 1) {
				hasEffects = true;
				effects.add(new TextBanner(playerSlots[1][2], playerSlots[1][3], playerSlots[1][4], "GOAL!!!"));
			}
		}
		// The non-short-circuit | makes setState run even when a redraw is already forced, so the
		// score view is always updated.
		if(forceRedraw | tableState.setState(group, computerTurn, choosing, teamAScore, teamBScore, half, move, moves, drags)) {
			this.redraw(false);
		}
		initialState = false;
	}
	
	/**
	 * True only while scrollX lies strictly between its two pan limits, so the arrow hides at
	 * either end.
	 */
	private boolean canPanX() {
		if(scrollX <= -marginX)
			return false;
		double deltaX = viewport.toScreenLength(tableWidth) - this.getStageWidth() + marginX;
		if(scrollX >= (int)Math.ceil(deltaX))
			return false;
		return true;
	}
	
	private boolean canPanY() {
		if(scrollY <= -marginY)
			return false;
		double deltaY = viewport.toScreenLength(tableHeight) - this.getStageHeight() + marginY;
		if(scrollY >= (int)Math.ceil(deltaY))
			return false;
		return true;
	}
	
	@Override
	public boolean isDirty() {
		// A nonzero pan step or a busy state keeps the widget dirty so that frames keep coming.
		return super.isDirty() || panStepX != 0 || panStepY != 0 || this.isBusy();
	}
	
	public void pan(int xAmount, int yAmount) {
		// Takes the draw lock only if this thread does not already hold it.
		boolean mainDrawLock = !isDrawLockedHere();
		if(mainDrawLock)
			lockDraw();
		try {
			// deltaX is the largest scroll that still ends at the buffer's far margin: a table
			// 1000 pixels wide, a stage of 800 and a margin of 40 give 240, so scrollX ranges from
			// -40 to 240.
			double deltaX = viewport.toScreenLength(tableWidth) - this.getStageWidth() + marginX;
			double deltaY = viewport.toScreenLength(tableHeight) - this.getStageHeight() + marginY;
			
			scrollX += xAmount;
			// Hitting a limit clamps the scroll and zeroes both the edge velocity and the step;
			// the key part stays and is added back on the next key or velocity change.
			if(scrollX < -marginX) {
				scrollX = -marginX;
				panVelocityX = 0;
				this.setPanStepX(0);
			}
			if(scrollX > deltaX) {
				scrollX = (int)Math.ceil(deltaX);
				// When the table is narrower than the stage, deltaX falls below -marginX and the
				// lower limit wins.
				if(scrollX < -marginX)
					scrollX = -marginX;
				panVelocityX = 0;
				this.setPanStepX(0);
			}
			
			scrollY += yAmount;
			if(scrollY < -marginY) {
				scrollY = -marginY;
				panVelocityY = 0;
				this.setPanStepY(0);
			}
			if(scrollY > deltaY) {
				scrollY = (int)Math.ceil(deltaY);
				if(scrollY < -marginY)
					scrollY = -marginY;
				panVelocityY = 0;
				this.setPanStepY(0);
			}
			this.redraw(true);
		} finally {
			if(mainDrawLock)
				unlockDraw();
		}
	}

	public int getScrollX() {
		return scrollX;
	}

	public int getScrollY() {
		return scrollY;
	}
	
	public void setPanVelocityX(int speed) {
		this.panVelocityX = speed;
		// Each axis step is the sum of the mouse and key parts: an edge velocity of 3 plus a key
		// speed of 3 gives 6, which is clamped to 3.
		this.setPanStepX(speed + panAccelX);
		this.redraw(false);
	}
	
	public void setPanVelocityY(int speed) {
		this.panVelocityY = speed;
		this.setPanStepY(speed + panAccelY);
		this.redraw(false);
	}
	
	public void setPanAccelX(int speed) {
		this.panAccelX = speed;
		this.setPanStepX(speed + panVelocityX);
		this.redraw(false);
	}
	
	public void setPanAccelY(int speed) {
		this.panAccelY = speed;
		this.setPanStepY(speed + panVelocityY);
		this.redraw(false);
	}
	
	public void setPanStepX(int scrollSpeed) {
		// Synchronized on this, since the step is set by input handling and cleared by pan.
		synchronized (this) {
			this.panStepX = scrollSpeed;
			if(this.panStepX > 3)
				this.panStepX = 3;
			else if(this.panStepX < -3)
				this.panStepX = -3;
		}
	}

	public void setPanStepY(int scrollSpeed) {
		synchronized (this) {
			this.panStepY = scrollSpeed;
			if(this.panStepY > 3)
				this.panStepY = 3;
			else if(this.panStepY < -3)
				this.panStepY = -3;
		}
	}
	
	public void showTurnOver() {
		// Turn end and game over queue immediate StateCommands with 0 and 1 and play a sound
		// through the current StateHolder.
		enqueueAction(new StateCommand(0), true);
		StateHolder.getCurrent().playTurnEnd();
	}
	
	public void showHalfTime() {
		// Half time and full time add an image fade effect directly; full time also requests the
		// stop that onUpdate carries out once nothing is busy.
		hasEffects = true;
		effects.add(new ImageFader(ImageCache.halfImage()));
	}
	
	public void showGameOver() {
		enqueueAction(new StateCommand(1), true);
		StateHolder.getCurrent().playCuePocketed();
	}
	
	public void showFullTime() {
		hasEffects = true;
		effects.add(new ImageFader(ImageCache.overImage()));
		this.stopPending = true;
	}
	
	public void unlockWrite() {
		sceneLock.writeLock().unlock();
	}

	/**
	 * Tries a barging tryLock first, which ignores the lock's fairness, then waits up to wait
	 * milliseconds; an interrupt returns false.
	 */
	public boolean tryLockWrite(int wait) {
		ReentrantReadWriteLock.WriteLock mainWriteLock = sceneLock.writeLock();
		try {
			return mainWriteLock.tryLock() || mainWriteLock.tryLock(wait, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			return false;
		}
	}
	
	/**
	 * Blocks until the lock is free; each call must be paired with unlockWrite, as in the
	 * try/finally blocks above.
	 */
	public void lockWrite() {
		sceneLock.writeLock().lock();
	}

	public boolean isWriteLockedByCurrentThread() {
		return sceneLock.writeLock().isHeldByCurrentThread();
	}
}
