/*
 * Holds the tutorial's on-screen text, with one array of lines per tutorial step.
 * TutorialView.showStep shows steps[step] for each step index inside the array and emptyLines for
 * any index past its end.
 */
package it.ap.poolball.gui.tutorial;

public class TutorialText {

	/**
	 * steps[i] is the text of step i, one string per drawn row; the longest line sets the width of
	 * the text box and the line count sets its height and where the next button goes. Its length
	 * of 21 is the number of steps, so advancing beyond the last entry clears the text and removes
	 * the button. Step numbers must match the special cases in TutorialView, such as step 4
	 * loading the first table and steps 13 to 15 waiting for the player's own moves.
	 */
	public static final String[][] steps = {
		// step 0
		new String[] { 
				"Welcome to the tutorial.",
				"In every moment you can press ESC to pause the",
				"tutorial and eventually go back to the menu.", 
				"Now click the next button to begin the tutorial."
		},
		// step 1 
		new String[] {
				"What you are seeing now is the field, where the",
				"game takes place.",
				"Light-colored area are walls.",
				"The light red and blue areas are \"score area\",",
				"each one belongs to a player."
		},
		// step 2
		new String[] {
				"You can zoom in and out using the \"+\" and \"-\" keys.",
				"As you zoom in you will notice that you can also",
				"scroll by using arrow keys or by moving the",
				"mouse pointer close to the screen corners."
		},
		// step 3
		new String[] {
				"This is the target disk. The main goal of the game",
				"is to push the target disk into your score area."
		},
		// step 4
		new String[] {
				"In order to do so you can control a team of disks.",
				"This is your disk.",
				"Click on it. A red/green line will appear."
		},
		// step 5
		new String[] {
				"This line represents the speed and direction of your move.",
				"Move the mouse pointer and click again.",
				"Or, if you want to abort the move, left-click or press ESC."
		},
		// step 6
		new String[] {
				"Now, as you move the mouse will see a light blue arc.",
				"This represents is the spin (effect) of your move.",
				"When you are ready to move, click again.",
				"Or, if you want to abort the move, left-click or press ESC."
		},
		// step 7
		new String[] {
				"Good, now practice with movement.",
				"Just remember you have to wait for the ball",
				"to stop before moving again.",
				"When you feel ready click next."
		},
		// step 8
		new String[] {
				"Now notice in the upper left corner a rectangle that",
				"appears every time you move the mouse over a disk."
		},
		// step 9
		new String[] {
				"This rectangle shows you information about the disk.",
				"In particular: its mass, its maximum speed and",
				"its size."
		},
		// Step 10
		new String[] {
				"Here you have a full team of disks. Each one has its own",
				"characteristics.",
				"Practice some moves, and notice the difference between", 
				"disks.", 
				"When you feel ready click next."
		},
		// Step 11
		new String[] {
				"Ok, now I will introduce control area and drag moves.",
				"The red area is your control area.",
		},
		// Step 12
		new String[] {
				"If the target ball is inside this area you",
				"have the chance to drag it anywhere inside the control area."
		},
		// Step 13
		new String[] {
				"To do so, you must have at least one disk inside the control",
				"area.",
				"So, now first move your disk inside the red area."
		},
		// Step 14
		new String[] {
				"Good. Now click on the target ball."
		},
		// Step 15
		new String[] {
				"Move the mouse around over the control area and",
				"notice how the ball follows the pointer.",
				"Drag it and click to perform your move.",
				"Or, if you want to abort the move, left-click or press ESC."
		},
		// Step 16
		new String[] {
				"This is a \"drag move\". You have a limited amount of drag",
				"moves in every game, so be careful."
		},
		// Step 17
		new String[] {
				"Finally, in the lower part of the screen you can see the status",
				"area, where the game state is summarized."
		},
		// Step 18
		new String[] {
				"Here you can see the current half and the number",
				"of moves left.",
				"Also, the current score and available drag moves for each team",
				"is shown."
		},
		// Step 19
		new String[] {
				"A game is played by two teams, each one has its own score area",
				"(on the opposite side of the field) and control area.",
				"Now the blue team is controlled by the computer."
		},
		// Step 20
		new String[] {
				"This is a possible initial setup. Normally before the match",
				"begins you will be able to choose among many formations (and",
				"personalize them in campaign game).",
				"Now good luck and enjoy the game!"
		}
	};
	
	/**
	 * Empty array, so the text box gets zero width and height and is not drawn.
	 */
	public static final String[] emptyLines = new String[] { };
}
