/*
 * Tries a dense grid of shots aimed along the line between each own ball and each cue before
 * handing over to SearchAi's heading search. Every candidate goes through tryShot, which keeps the
 * best-scoring shots in the shared history, and the move returned is a random pick among those
 * ties.
 */
package it.ap.event;

import it.ap.physics.IntList;
import it.ap.physics.MathUtil;
import it.ap.physics.Vector2;
import it.ap.physics.World;
import it.ap.shape.Ball;
import it.ap.shape.Body;
import it.ap.shape.Cue;

public class PatternAi extends SearchAi {
    @Override
    protected Action pickMove(World model, int searchSide) throws EventException {
        // Cue slots are collected first so the ball loop below can pair each own ball with every
        // cue.
        IntList cues = new IntList();
        boolean earlyExit = false;

        int slot;
        for (slot = 0; slot < model.getBodyCount(); ++slot) {
            Body body = model.getBody(slot);
            if (body instanceof Cue) {
                cues.add(slot);
            }
        }

        for (slot = 0; slot < model.getBodyCount(); ++slot) {
            Body body = model.getBody(slot);
            if (body instanceof Ball && ((Ball) body).getNumber() == searchSide) {
                for (int k = 0; k < cues.size(); ++k) {
                    Cue cue = (Cue) model.getBody(cues.get(k));
                    Vector2 aim = new Vector2(body.getPosition(), cue.getPosition()).normalized();
                    // An eighth of the ball's radius, so the 8 power steps reach one full radius.
                    double powerStep = Ball.radiusFor(((Ball) body).getSizeIndex()) / 8.0D;

                    // Offsets -20..15 degrees in fives give 8 headings; with 8 powers and 5 spins
                    // each ball-cue pair costs 320 simulations, and the loops keep going after a
                    // scoring shot is found.
                    for (int degrees = -20; degrees < 20; degrees += 5) {
                        for (int step = 1; step <= 8; ++step) {
                            for (int spin = -2; spin <= 2; ++spin) {
                                // Each power gets uniform jitter in [-0.5, 0.5).
                                Vector2 v = aim.scaled(step * powerStep + this.random.nextDouble() - 0.5D);
                                v.rotateInPlace(MathUtil.toRadians(degrees));
                                if (this.tryShot(model, slot, v, spin * 0.05D)) {
                                    earlyExit = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // SearchAi's pass runs only with time left and no shot that raised the shot count; it adds
        // to the same history and bestScore, so shots found here stay in competition.
        if (!this.timeUp() && !earlyExit) {
            return super.pickMove(model, searchSide);
        } else {
            return (Action) this.history.get(this.random.nextInt(this.history.size()));
        }
    }
}
