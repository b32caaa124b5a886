/*
 * Builds a computer opponent from a point budget and keeps it growing as it earns points. The
 * constructor clamps power and variant, spends part of the budget on random numbers of rack paths
 * and trophies, turns the rest into a base level for the skill rows, and builds one rack per path
 * from the layouts row picked by variant. Each later addPoints call runs up to ten random rounds,
 * and each round buys a path, levels up or applies a shot.
 */
package it.ap.poolball.ai;

import it.ap.poolball.gui.layout.RackLayout;

import java.util.ArrayList;
import java.util.Random;

public class ComputerPlayer extends Team {
    
    /**
     * One row per variant, 0 to 10; entry i of the chosen row is the generateRack argument for
     * path i.
     */
    private static final int[][] layouts = { 
        { 0, 1, 0, 2, 0, 3, 0, 4 },
        { 0, 1, 2, 0, 1, 3, 0, 4 },
        { 0, 2, 1, 3, 2, 3, 0, 4 },
        { 1, 2, 0, 2, 0, 3, 0, 4 },
        { 1, 2, 3, 1, 2, 3, 0, 4 },
        { 1, 2, 3, 4, 0, 1, 2, 3 },
        { 1, 3, 2, 4, 1, 2, 3, 4 },
        { 2, 4, 1, 3, 3, 0, 4, 4 },
        { 3, 4, 1, 2, 0, 3, 4, 4 },
        { 4, 2, 1, 2, 0, 3, 4, 4 },
        { 4, 3, 2, 4, 1, 3, 4, 4 }
    };

    protected int power;
    protected int variant;
    
    protected ComputerPlayer(int power, int variant) {
        this.power = power;
        this.variant = variant;
    }

    public ComputerPlayer(int budget, int power, int variant, int tier) {
        this.tier = tier;
        Random random = SharedRandom.getRandom();
        if (power < 1)
            power = 1;
        if (power > 20)
            power = 20;
        if (variant < 0)
            variant = 0;
        if (variant > 10)
            variant = 10;
        this.power = power;
        this.variant = variant;
        ticks = 0;
        name = "AI";
        points = 0;
        palette = new int[] { 2, 2, 1, 0xff0000, 0xffcf00 };
        accentPalette = new int[] { 2, 2, 2, 0x0, 0xffffff };
        int paths = 1;
        trophies = 0;
        // One roll per 150-point step from 100 up to the budget may add a path: 35% with one path
        // held, then 5% less for each extra path.
        for (int i = 100; i < budget; i += 150)
            if (random.nextInt(100) < 40 - 5 * paths)
                ++paths;
        if (paths > layouts[0].length)
            paths = layouts[0].length; 
        // Each 150-point step from 200 up to the budget adds a trophy at 30%; while none is held,
        // a further 60% roll can add the first one.
        for (int i = 200; i < budget; i += 150) {
            if (random.nextInt(100) < 30) {
                ++trophies;
            }
            if (trophies == 0 && random.nextInt(100) < 60) {
                ++trophies;
            }
        }
        // what is left of the budget after paths and trophies sets the skill level
        budget -= 50 * paths + 100 * trophies;
        // Budget 700 with 2 paths and 1 trophy leaves 500, giving level 6. Budget 0 leaves -50,
        // which integer division truncates to 0, so the level is 1.
        int level = 1 + budget / 100;
        int roll;
        for (int i = 0; i < skills.length; ++i) {
            if (i < 3) {
                // Two nextInt(3) rolls give 0 to 4, peaking at 2, so a skill centres on level + 2
                // minus its offset. Each row group orders offsets 1, 2, 3 differently.
                roll = random.nextInt(3) + random.nextInt(3);
                skills[i][0] = this.clamp(level + roll - 1);
                roll = random.nextInt(3) + random.nextInt(3);
                skills[i][1] = this.clamp(level + roll - 2);
                roll = random.nextInt(3) + random.nextInt(3);
                skills[i][2] = this.clamp(level + roll - 3);
            } else if (i < 5) {
                roll = random.nextInt(3) + random.nextInt(3);
                skills[i][0] = this.clamp(level + roll - 2);
                roll = random.nextInt(3) + random.nextInt(3);
                skills[i][1] = this.clamp(level + roll - 3);
                roll = random.nextInt(3) + random.nextInt(3);
                skills[i][2] = this.clamp(level + roll - 1);
            } else {
                roll = random.nextInt(3) + random.nextInt(3);
                skills[i][0] = this.clamp(level + roll - 3);
                roll = random.nextInt(3) + random.nextInt(3);
                skills[i][1] = this.clamp(level + roll - 2);
                roll = random.nextInt(3) + random.nextInt(3);
                skills[i][2] = this.clamp(level + roll - 1);
            }
        }
        for (int i = 0; i < paths; ++i)
            this.paths.add(RackLayout.getInstance().generateRack(layouts[variant][i]));
    }

    private int clamp(int value) {
        if (value > 10)
            return 10;
        if (value < 0)
            return 0;
        return value;
    }

    @Override
    public boolean isHuman() {
        return false;
    }

    public int getPower() {
        return power;
    }
    
    public int getVariant() {
        return variant;
    }

    @Override
    public void addPoints(int points) {
        super.addPoints(points);
        Random rnd = SharedRandom.getRandom();
        int cnt = 0;
        // A round runs with chance (points + 1) in 1000, so all ten rounds run once points reach
        // 999.
        while (cnt < 10 && rnd.nextInt(1000) <= this.points) {
            ++cnt;
            // A path is bought with chance (8 - paths held) in 8. Its rack is then rebuilt from
            // the same layouts row that the constructor uses.
            if (canAffordPath() && (canAddPath()) && (rnd.nextInt(8) >= paths.size())) {
                buyPath();
                int path = paths.size() - 1; 
                paths.set(path, RackLayout.getInstance().generateRack(layouts[variant][path]));
            } else if (canLevelUp() && (canAddTrophy()) && (rnd.nextInt(8) >= trophies)) {
                levelUp();
            } else {
                // Otherwise one affordable shot from any skill index is applied at random; if
                // there are none, the method returns and skips the remaining rounds.
                ArrayList<Shot> shots = new ArrayList<Shot>();
                for (int i = 0; i < skills.length; ++i) {
                    ArrayList<Shot> s = Shot.generate(this, i);
                    for (int j = 0; j < s.size(); ++j)
                        if (s.get(j).isAffordable())
                            shots.add(s.get(j));
                }
                if (shots.size() == 0)
                    return;
                Shot shot = shots.get(rnd.nextInt(shots.size()));
                shot.apply();
            }
        }
    }

}
