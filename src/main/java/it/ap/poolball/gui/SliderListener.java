package it.ap.poolball.gui;

/**
 * Called on every drag step, including the initial press on a row.
 */
public interface SliderListener {
	
	/**
	 * A value has changed.
	 * @param newPos The value's position on the slider (in pixels).
	 * @param view The slider that has changed.
	 * @param which Which of the many values changed.
	 */
	public void valueChanged(int newPos, Slider view, int which);

}
