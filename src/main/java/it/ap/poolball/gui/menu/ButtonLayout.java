package it.ap.poolball.gui.menu;

/**
 * <b>Description</b>
 * Allows to change the button layout without changing the code of the menu classes.
 */
public class ButtonLayout {
	/**
	 * Returns the text vertical position of a button.
	 * @param buttonIndex The button index.
	 * @param stageHeight The stage height.
	 * @param buttons The number of buttons.
	 * @return The text vertical position. 
	 */
	public int getTextY(int buttonIndex,int stageHeight,int buttons) {
		// Text is drawn 3 px below the top of its button.
		return getButtonY(buttonIndex,stageHeight,buttons)+3;
	}
	
	/**
	 * Returns the button vertical position given the index and the number of the buttons.
	 * @param buttonIndex The button index.
	 * @param stageHeight The stage height.
	 * @param buttons The number of buttons.
	 * @return The button vertical position. 
	 */
	public int getButtonY(int buttonIndex,int stageHeight,int buttons) {
		// free is the height left after 18 px per button. If there is none, buttons stack
		// touching. If it fits 20 px gaps, the block is centred at a 38 px pitch: height 300 with
		// 5 buttons gives free 210 and y = 65 + 38*i. Otherwise the gap is free/(buttons+1):
		// height 130 gives 40/6 = 6 and y = 6 + 24*i.
		int free=stageHeight-18*buttons;
		if (free<=0)
			return buttonIndex*18;
		else
			if (free>=(buttons-1)*20)
				return (free-(buttons-1)*20)/2+buttonIndex*38;
			else
				return (free/(buttons+1))+buttonIndex*(18+free/(buttons+1));
	}
	
	/**
	 * Returns the button height.
	 * @param buttonIndex The button index.
	 * @param stageHeight The stage height.
	 * @param buttons The number of buttons.
	 * @return The button height. 
	 */
	public int getButtonHeight(int buttonIndex,int stageHeight,int buttons) {
		return 18;
	}

	/**
	 * Returns the button index given the vertical position and the number of the buttons.
	 * @param y The vertical position.
	 * @param stageHeight The stage height.
	 * @param buttons The number of buttons.
	 * @return The button index or -1 if no button is located at the vertical position.
	 */
	public int indexAt(int y,int stageHeight,int buttons) {
		// The pitch is never below 18 px, so buttons do not overlap and the first hit is the only
		// one. A y value between buttons returns -1.
		for (int buttonIndex=0; buttonIndex<buttons; buttonIndex++) {
			int probeY=getButtonY(buttonIndex,stageHeight,buttons);
			int probeHeight=getButtonHeight(buttonIndex,stageHeight,buttons);
			if (y>=probeY && y<probeY+probeHeight)
				return buttonIndex;
		}
		return -1;
	}
}
