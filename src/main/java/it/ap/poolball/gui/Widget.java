package it.ap.poolball.gui;

import it.ap.poolball.ClassFactory;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Window;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

// Base class for a full-window component
public abstract class Widget {
	
	/**
	 * One fair lock is shared by every widget, so no two widgets ever draw at the same time.
	 */
	private final static ReentrantReadWriteLock lock = new ReentrantReadWriteLock( true );

	public static boolean isPrintable(char key) {
		return key >= 0x20 && key <= 0x7e;
	}
	
	/**
	 * Bit 0x100 flags a character, and the char's low byte goes to bits 16-23. For example, 'A'
	 * (0x41) gives 0x410100. Bytes of 0x80 and above sign-extend, so only ASCII round-trips.
	 */
	public static int encodeKey(char key) {
		return 0x100 | ((byte)(key) << 16);
	}
	
	// codes 6, 7 and 8 stand for '-', '+' and ' '
	public static boolean isKeyChar(int key) {
		switch (key) {
			case 6:
			case 7:
			case 8:
				return true;
			default:
				// Any code with bit 0x100 set counts as a character.
				return (key & 0x100) != 0;
		}
	}
	
	public static char decodeKey(int key) {
		switch (key) {
			case 6:
				return '-';
			case 7:
				return '+';
			case 8:
				return ' ';
			default:
				// For example, 0x410100 >> 16 gives 0x41, which is 'A'.
				return (char)(key >> 16);
		}
	}
	
	// Creates widget object from class specified by name
	public static Widget create(String className, GameWindow stage, Window win) {
		// Parent, stage and window are set before init() so that overrides can use them.
		final Widget w = ClassFactory.create(className);
		w.parent = stage.getGame();
		w.stage = stage;
		w.window = win;
		
		w.init();

		return w;
	}

	protected GameWindow stage;
	protected Window window;
	protected ArrayList<Shape> shapes = new ArrayList<Shape>();
	protected Widget parent;
	
	private boolean dirty;
	private boolean wasRepaintRequested = false;
	private boolean repaintRequested = false;
	
	public void init() {
		// override at each widget
	}
	
	public void onShow() {
		// override at each widget
	}
	
	public void onHide() {
		// override at each widget
	}
	
	public void onDestroy() {
		// override at each widget
	}
	
	public void onKeyPressed(int key) {
		// override at each widget
	}
	
	public void onKeyReleased(int key) {
		// override at each widget
	}

	public void onMouseExited() {
		// override at each widget
	}
	
	public void onMouseEntered() {
		// override at each widget
	}
	
	public void onMousePressed(int button, int x, int y) {
		// override at each widget
	}
	
	public void onMouseReleased(int button, int x, int y) {
		// override at each widget
	}
	
	public void onMouseDragged(int button, int x, int y) {
		// override at each widget
	}
	
	public void onResize() {
		// override at each widget
	}
	
	public void onUpdate() {
		// override at each widget
	}
	
	// shouldn't need to call these in widgets
	public abstract void draw(Graphics2D g);

	public boolean isDirty() { return dirty; }

	/**
	 * Flags are cleared before draw, so requests made during draw survive for the next frame. The
	 * earlier request is kept for wasRepaintRequestedFlag.
	 */
	public final void render(Graphics2D g) {
		dirty = false;
		wasRepaintRequested = repaintRequested;
		repaintRequested = false;
		
		// The write lock is reentrant per thread; relocking is skipped when lockDraw is already
		// held here.
		boolean needsLock = !isDrawLockedHere();
		if (needsLock)
			lockDraw();
		try {
			draw(g);
		}
		finally {
			if (needsLock)
				unlockDraw();
		}
	}
	
	public final int getStageWidth() {
		return stage.getInnerWidth();
	}
	
	public final int getStageHeight() {
		return stage.getInnerHeight();
	}
	
	public final void requestRepaint() {
		repaintRequested = true;
	}

	public final boolean wasRepaintRequestedFlag() {
		return wasRepaintRequested;
	}
	
	/**
	 * False only marks the widget dirty; true also requests a repaint.
	 */
	public void redraw(boolean full) {
		if (full)
			requestRepaint();
		dirty = true;
	}
	
	// default implementation for synchronizing widgets whose draw methods might
	// otherwise be called by different threads
	public void unlockDraw() {
		lock.writeLock().unlock();
	}
	
	public void lockDraw() {
		lock.writeLock().lock();
	}
	
	public boolean isDrawLockedHere() {
		return lock.writeLock().isHeldByCurrentThread();
	}
	
	// for delegating
	public void setParent(Widget obj) {
		parent = obj;
	}
	
}
