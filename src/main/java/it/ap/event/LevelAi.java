/*
 * Randomly perturbs the shots PatternAi picks, to a degree set by skill, and fixes the depth that
 * SearchAi's scoring reads through getDepth. pickMove takes the parent's chosen Action and, if it
 * is a VectorMove, may scale and then rotate its vector in place, so the returned Action runs with
 * the altered shot. Placement moves pass through unchanged.
 */
package it.ap.event;

import it.ap.physics.World;

public class LevelAi extends PatternAi {
    private int skill;
    private int depth;

    public LevelAi() {

        this.skill = 7;
        this.depth = 5;
    }

    public LevelAi(int skill) {
        this.skill = skill;
        this.depth = 5;
    }

    public LevelAi(int skill, int depth) {
        this.skill = skill;
        this.depth = depth;
    }

    @Override
    protected int getDepth() {
        return this.depth;
    }

    @Override
    protected Action pickMove(World model, int searchSide) throws EventException {
        Action action = super.pickMove(model, searchSide);
        if (action instanceof VectorMove) {
            VectorMove vectorAction = (VectorMove) action;

            // The draw spans -skill..5, and only 1..5 changes anything: with skill 7 that is 5 of
            // 13 values, and a draw of 3 scales by 1.15 or 0.85. skill + 6 must be positive or
            // nextInt throws.
            int scale = random.nextInt(this.skill + 6) - this.skill;
            if (scale > 0) {
                if (this.random.nextInt(2) == 0) {
                    vectorAction.getVector().scaleInPlace(1.0D + scale * 0.05D);
                } else {
                    vectorAction.getVector().scaleInPlace(1.0D - scale * 0.05D);
                }
            }

            // Drawn independently in the same way; a value of 4 turns the vector by 0.2 one way or
            // the other.
            int rotation = random.nextInt(this.skill + 6) - this.skill;
            if (rotation > 0) {
                if (this.random.nextInt(2) == 0) {
                    vectorAction.getVector().rotateInPlace(rotation * 0.05D);
                } else {
                    vectorAction.getVector().rotateInPlace(-rotation * 0.05D);
                }
            }
        }

        return action;
    }
}
