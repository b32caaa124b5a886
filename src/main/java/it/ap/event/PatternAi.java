package it.ap.event;

import it.ap.physics.IntList;
import it.ap.physics.MathUtil;
import it.ap.physics.Vector2;
import it.ap.physics.World;
import it.ap.shape.Ball;
import it.ap.shape.Body;
import it.ap.shape.Cue;

/**
 * Tries direct shots first, aiming each own ball toward each cue body, before SearchAi's fixed
 * headings.
 */
public  class  PatternAi extends SearchAi {
    @Override
    protected Action pickMove(World model, int searchSide) throws EventException {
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
            Body cue = model.getBody(slot);
            if (cue instanceof Ball && ((Ball) cue).getNumber() == searchSide) {
                for (int offset = 0; offset < cues.size(); ++offset) {
                    int other = cues.get(offset);
                    Cue cueBody = (Cue) model.getBody(other);
                    Vector2 angle = new Vector2(cue.getPosition(), cueBody.getPosition()).normalized();
                    double range = Ball.radiusFor(((Ball) cue).getSizeIndex()) / 8.0D;

                    // Eight angle offsets (-20..15 degrees in steps of 5), eight power steps of
                    // radius/8 each jittered by ±0.5, and five spins from -0.1 to 0.1: 320 shots
                    // per ball and cue.
                    for (int neigh = -20; neigh < 20; neigh += 5) {
                        for (int proj = 1; proj <= 8; ++proj) {
                            for (int vec = -2; vec <= 2; ++vec) {
                                Vector2 v = angle.scaled((double) proj * range + this.random.nextDouble() - 0.5D);
                                v.rotateInPlace(MathUtil.toRadians((double) neigh));
                                if (this.tryShot(model, slot, v, (double) vec * 0.05D)) {
                                    earlyExit = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // The fallback keeps this search's history and bestScore, so its shots must tie or beat
        // these to be chosen.
        if (!this.timeUp() && !earlyExit) {
            return super.pickMove(model, searchSide);
        } else {
            return (Action) this.history.get(this.random.nextInt(this.history.size()));
        }
    }
}
