/*
 * Supplies named computer opponents from three static pools of team identities: seven small,
 * twenty medium and twenty large. loadTeams fills any pool that is null. Each create method builds
 * a randomised ComputerPlayer through createOpponent, removes a random team from its pool and
 * applies that team's name and palettes, so no team repeats until its pool runs out. An emptied
 * pool is set to null and refilled on the next call, and the reset methods force that refill
 * early. All randomness comes from the one generator taken from SharedRandom.
 */
package it.ap.poolball.ai.teams;

import it.ap.poolball.ai.ComputerPlayer;
import it.ap.poolball.ai.SharedRandom;
import it.ap.poolball.ai.Team;

import java.util.ArrayList;
import java.util.Random;

public class TeamRoster {
    
    /**
     * Each pool is null until loadTeams builds it, and null again once it is emptied or reset; a
     * non-null pool holds only the teams not yet handed out.
     */
    private static ArrayList<TeamInfo> smallTeams = null;
    private static ArrayList<TeamInfo> mediumTeams = null;
    private static ArrayList<TeamInfo> largeTeams = null;
    /**
     * This field is fetched lazily in loadTeams, so every create method calls loadTeams before
     * using it.
     */
    private static Random random = null;
    
    /**
     * Only pools that are null are rebuilt, so a partly used pool keeps its remaining teams across
     * calls. Each entry pairs a name with primary and secondary palettes of five ints.
     */
    private static void loadTeams() {
        if (random == null)
            random = SharedRandom.getRandom();
        if (smallTeams == null) {
            smallTeams = new ArrayList<TeamInfo>();
            smallTeams.add(new TeamInfo("Neurotic united", new int[] { 8, 8, 5, 0xffd866, 0xffb8f5 }, new int[] { 8, 8, 5, 0x7e6b32, 0xcb6400 }));
            smallTeams.add(new TeamInfo("Athletic PBC", new int[] { 6, 6, 6, 0xffffff, 0x1bba12 }, new int[] { 6, 6, 0, 0x1b5712, 0x0 }));
            smallTeams.add(new TeamInfo("Rangers", new int[] { 6, 6, 6, 0x1bba12, 0x0 }, new int[] { 6, 6, 3, 0x1b5712, 0x1bba12 }));
            smallTeams.add(new TeamInfo("Old town guys", new int[] { 1, 1, 4, 0xe70303, 0xffffff }, new int[] { 1, 1, 7, 0xcb6400, 0xffffff }));
            smallTeams.add(new TeamInfo("Dirty socks", new int[] { 2, 2, 1, 0x2c3bff, 0x919191 }, new int[] { 2, 2, 1, 0x1b5712, 0x919191 }));
            smallTeams.add(new TeamInfo("Round diamonds", new int[] { 1, 1, 2, 0xffffff, 0xe70303 }, new int[] { 1, 1, 6, 0xe70303, 0xcb6400 }));
            smallTeams.add(new TeamInfo("Wizard's coast", new int[] { 1, 1, 3, 0x1bba12, 0xe70303 }, new int[] { 1, 1, 0, 0xe70303, 0xe70303 }));
        }
        if (mediumTeams == null) {
            mediumTeams = new ArrayList<TeamInfo>();
            mediumTeams.add(new TeamInfo("Dark avengers", new int[] { 6, 6, 2, 0x0, 0xffffff }, new int[] { 6, 6, 0, 0x0, 0x0 }));
            mediumTeams.add(new TeamInfo("Excellance", new int[] { 3, 3, 4, 0xfff000, 0x2c3bff }, new int[] { 3, 3, 7, 0xfff000, 0x2c3bff }));
            mediumTeams.add(new TeamInfo("Ruby team", new int[] { 1, 1, 1, 0xe70303, 0xcb6400 }, new int[] { 1, 1, 1, 0xe70303, 0xffffff }));
            mediumTeams.add(new TeamInfo("Diskworld", new int[] { 7, 7, 1, 0x00e3fc, 0xffffff }, new int[] { 7, 7, 3, 0x00e3fc, 0xffffff }));
            mediumTeams.add(new TeamInfo("Green tigers", new int[] { 7, 7, 0, 0x1bba12, 0x1bba12 }, new int[] { 7, 7, 2, 0x1bba12, 0x1b5712 }));
            mediumTeams.add(new TeamInfo("Sea dolphins", new int[] { 7, 7, 1, 0x2c3bff, 0x00e3fc }, new int[] { 7, 7, 5, 0x2c3bff, 0xffffff }));
            mediumTeams.add(new TeamInfo("Yellow pirates", new int[] { 3, 3, 2, 0xfff000, 0xb022f9 }, new int[] { 3, 3, 2, 0xfff000, 0x0 }));
            mediumTeams.add(new TeamInfo("Raiders", new int[] { 3, 3, 0, 0xc9cb00, 0xc9cb00 }, new int[] { 3, 3, 2, 0xc9cb00, 0x0 }));
            mediumTeams.add(new TeamInfo("Bluebeards", new int[] { 2, 2, 0, 0x2c3bff, 0x2c3bff }, new int[] { 2, 2, 0, 0x00e3fc, 0x00e3fc }));
            mediumTeams.add(new TeamInfo("Circle lines", new int[] { 6, 6, 5, 0x1bba12, 0xfff000 }, new int[] { 6, 6, 0, 0x1bba12, 0x1bba12 }));
            mediumTeams.add(new TeamInfo("Rumblers", new int[] { 3, 3, 6, 0xfff000, 0xffffff }, new int[] { 3, 3, 6, 0x0, 0xfff000 }));
            mediumTeams.add(new TeamInfo("Fire falcons", new int[] { 1, 1, 1, 0xe70303, 0xfff000 }, new int[] { 1, 1, 0, 0xe70303, 0xe70303 }));
            mediumTeams.add(new TeamInfo("Pink crazyness", new int[] { 8, 8, 2, 0xff00ae, 0xffb8f5 }, new int[] { 8, 8, 2, 0xff00ae, 0x0 }));
            mediumTeams.add(new TeamInfo("Red'n'blues", new int[] { 1, 1, 2, 0xe70303, 0x2c3bff }, new int[] { 1, 1, 2, 0xe70303, 0x00e3fc }));
            mediumTeams.add(new TeamInfo("Celtics", new int[] { 6, 6, 4, 0x1b5712, 0xffffff }, new int[] { 6, 6, 7, 0x1bba12, 0xffffff }));
            mediumTeams.add(new TeamInfo("Wolfpack", new int[] { 3, 3, 3, 0xfff000, 0xe70303 }, new int[] { 1, 1, 6, 0xe70303, 0xfff000 }));
            mediumTeams.add(new TeamInfo("Dragons PBC", new int[] { 4, 4, 6, 0xb022f9, 0x0 }, new int[] { 4, 4, 4, 0xb022f9, 0x0 }));
            mediumTeams.add(new TeamInfo("Devils", new int[] { 4, 4, 2, 0xcb6400, 0xb022f9 }, new int[] { 4, 4, 2, 0x7e6b32, 0xb022f9 }));
            mediumTeams.add(new TeamInfo("Pool united", new int[] { 1, 1, 2, 0xe70303, 0xffffff }, new int[] { 1, 1, 0, 0xe70303, 0xe70303 }));
            mediumTeams.add(new TeamInfo("Mad wildballs", new int[] { 7, 7, 7, 0x00e3fc, 0xff00ae }, new int[] { 8, 8, 7, 0xff00ae, 0x00e3fc }));
        }
        if (largeTeams == null) {
            largeTeams = new ArrayList<TeamInfo>();
            largeTeams.add(new TeamInfo("Randomness", new int[] { 4, 4, 0, 0xb022f9, 0xb022f9 }, new int[] { 4, 4, 6, 0xb022f9, 0xffffff }));
            largeTeams.add(new TeamInfo("Clue balls", new int[] { 3, 3, 2, 0xfff000, 0x2c3bff }, new int[] { 2, 2, 7, 0x2c3bff, 0xfff000 }));
            largeTeams.add(new TeamInfo("Kong donkeys", new int[] { 6, 6, 4, 0x1bba12, 0xffffff }, new int[] { 6, 6, 7, 0x1bba12, 0xffffff }));
            largeTeams.add(new TeamInfo("Soft disks", new int[] { 6, 6, 2, 0xff00ae, 0x0 }, new int[] { 6, 6, 0, 0xff00ae, 0xff00ae }));
            largeTeams.add(new TeamInfo("Euro PBC", new int[] { 1, 1, 0, 0xb02200, 0xb02200 }, new int[] { 1, 1, 6, 0xb02200, 0xffffff }));
            largeTeams.add(new TeamInfo("Atomic pool", new int[] { 7, 7, 3, 0x00e3fc, 0xffffff }, new int[] { 7, 7, 0, 0x00e3fc, 0x00e3fc }));
            largeTeams.add(new TeamInfo("Red spiders", new int[] { 1, 1, 5, 0xe70303, 0x0 }, new int[] { 1, 1, 7, 0xe70303, 0x0 }));
            largeTeams.add(new TeamInfo("Sporting ozzie", new int[] { 6, 6, 2, 0x1bba12, 0x0 }, new int[] { 6, 6, 7, 0x1bba12, 0x0 }));
            largeTeams.add(new TeamInfo("PBC novices", new int[] { 3, 3, 3, 0xfff000, 0x0 }, new int[] { 3, 3, 6, 0xfff000, 0x0 }));
            largeTeams.add(new TeamInfo("Blue foxes", new int[] { 2, 2, 1, 0x2c3bff, 0xffffff }, new int[] { 2, 2, 2, 0x2c3bff, 0xffffff }));
            largeTeams.add(new TeamInfo("Crazy rams", new int[] { 3, 3, 2, 0xc9cb00, 0xffffff }, new int[] { 3, 3, 6, 0xc9cb00, 0x0 }));
            largeTeams.add(new TeamInfo("South coast", new int[] { 3, 3, 2, 0xfff000, 0x1bba12 }, new int[] { 3, 3, 2, 0xc9cb00, 0x1b5712 }));
            largeTeams.add(new TeamInfo("Downtowners", new int[] { 5, 5, 2, 0xffd866, 0x0 }, new int[] { 5, 5, 2, 0xcb6400, 0x0 }));
            largeTeams.add(new TeamInfo("Outer space", new int[] { 2, 2, 2, 0xb0, 0xffffff }, new int[] { 2, 2, 2, 0xb0, 0x0 }));
            largeTeams.add(new TeamInfo("Black dummies", new int[] { 6, 6, 0, 0x0, 0x0 }, new int[] { 6, 6, 6, 0x0, 0xffffff }));
            largeTeams.add(new TeamInfo("Sheep owners", new int[] { 2, 2, 2, 0x2c3bff, 0x0 }, new int[] { 2, 2, 6, 0x2c3bff, 0x0 }));
            largeTeams.add(new TeamInfo("Rovers' ranch", new int[] { 1, 1, 3, 0xb02200, 0xb0 }, new int[] { 1, 1, 5, 0xb02200, 0xb0 }));
            largeTeams.add(new TeamInfo("Lover boyz", new int[] { 8, 8, 2, 0xff00ae, 0xffffff }, new int[] { 8, 8, 2, 0xff00ae, 0x0 }));
            largeTeams.add(new TeamInfo("Lamers united", new int[] { 1, 1, 2, 0xe70303, 0x1bba12 }, new int[] { 1, 1, 2, 0xcb6400, 0x1b5712 }));
            largeTeams.add(new TeamInfo("Silent bombs", new int[] { 2, 2, 4, 0x2c3bff, 0x1bba12 }, new int[] { 2, 2, 7, 0x2c3bff, 0x0 }));        
        }
    }

    /**
     * Makes the next loadTeams refill all seven small teams, including ones already used.
     */
    public static void resetSmallTeams() {
        smallTeams = null;
    }

    /**
     * Refills both the medium and large pools on the next loadTeams and leaves the small pool as
     * it is.
     */
    public static void resetMediumAndLargeTeams() {
        largeTeams = null;
        mediumTeams = null;
    }
    
    /**
     * Medium opponents use tier 1, which gives a budget of 600 to 999 and power 8 to 20 in
     * createOpponent.
     */
    public static ComputerPlayer createMediumOpponent(boolean strong) {
        loadTeams();
        ComputerPlayer cp = TeamRoster.createOpponent(1, strong);
        // Removing the drawn team keeps it from being used again. random.nextInt(size) needs a
        // non-empty pool, and the null-then-refill step below ensures one is always present.
        TeamRoster.applyTeam(cp, mediumTeams.remove(random.nextInt(mediumTeams.size())));
        if (mediumTeams.size() == 0)
            mediumTeams = null;
        return cp;
    }

    /**
     * Large opponents use tier 0, so createOpponent takes its weaker branch, with a budget up to
     * 899 and power 1 to 13.
     */
    public static ComputerPlayer createLargeOpponent(boolean strong) {
        loadTeams();
        ComputerPlayer cp = TeamRoster.createOpponent(0, strong);
        TeamRoster.applyTeam(cp, largeTeams.remove(random.nextInt(largeTeams.size())));
        if (largeTeams.size() == 0)
            largeTeams = null;
        return cp;
    }
    
    /**
     * The caller's tier is passed to the ComputerPlayer, but only tier 1 selects the higher budget
     * and power range. strong is drawn at 3 in 10, since nextInt(10) < 3 holds only for 0, 1 and
     * 2.
     */
    public static ComputerPlayer createSmallOpponent(int tier) {
        loadTeams();
        ComputerPlayer cp = TeamRoster.createOpponent(tier, random.nextInt(10) < 3);
        TeamRoster.applyTeam(cp, smallTeams.remove(random.nextInt(smallTeams.size())));
        if (smallTeams.size() == 0)
            smallTeams =  null;
        return cp;
    }

    /**
     * Turns a tier and a strength flag into the constructor's budget, power and style arguments;
     * tier 1 takes one branch and every other value takes the other.
     */
    private static ComputerPlayer createOpponent(int tier, boolean strong) {
        int budget, power;
        if (tier == 1) {
            if (strong)
                budget = 800 + random.nextInt(200);
            else
                budget =  600 + random.nextInt(400);
            // Three nextInt(5) rolls add 0 to 12, clustered around 6, so power runs 8 to 20 with
            // 14 most likely, reaching the top of the constructor's 1-to-20 clamp.
            power = 8 + random.nextInt(5) + random.nextInt(5) + random.nextInt(5);
        } else {
            // Strong gives 600 to 899 and weak 0 to 499. A budget of 100 or less buys no extra
            // paths, and one of 200 or less buys no trophies.
            if (strong)
                budget = 600 + random.nextInt(300);
            else
                budget =  0 + random.nextInt(500);
            // The same three rolls from a base of 1 give power 1 to 13, most often 7.
            power = 1 + random.nextInt(5) + random.nextInt(5) + random.nextInt(5);
        }
        // Two nextInt(6) rolls give 0 to 10, exactly the variant range and the layouts rows, with
        // 5 most likely at 6 in 36 and 0 or 10 at 1 in 36 each.
        int style = random.nextInt(6) + random.nextInt(6);
        return new ComputerPlayer(budget, power, style, tier);
    }

    /**
     * Accepts any Team, not only a ComputerPlayer, and gives it the team's name, its primary
     * colours as the palette and its secondary colours as the accent palette.
     */
    public static void applyTeam(Team player, TeamInfo team) {
        player.setName(team.getName());
        player.setPalette(team.getPrimaryColors());
        player.setAccentPalette(team.getSecondaryColors());
    }

}
